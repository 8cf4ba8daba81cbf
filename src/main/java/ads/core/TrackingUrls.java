/*
 * Reads the tracker URL lists of a video ad from the JSON object it wraps, with one getter per
 * event key. Each call looks the array up again through AdItem.toList, so nothing is cached and
 * later changes to the object show through.
 */
package ads.core;

import org.json.JSONObject;

import java.util.List;

import ads.request.AdItem;

/** The video trackers of an ad (its "trackers" object): start, quartiles, mute and unmute. */
public class TrackingUrls {

    private final JSONObject json;

    public TrackingUrls(JSONObject json) {
        this.json = json;
    }

    private List<String> get(String key) {
        return AdItem.toList(json.optJSONArray(key));
    }

    public List<String> getStartUrls() {
        return get("start");
    }

    public List<String> getFirstQuartileUrls() {
        return get("first_quartile");
    }

    public List<String> getMidpointUrls() {
        return get("midpoint");
    }

    public List<String> getThirdQuartileUrls() {
        return get("third_quartile");
    }

    public List<String> getMuteUrls() {
        return get("mute");
    }

    public List<String> getUnmuteUrls() {
        return get("unmute");
    }
}
