package ads.request;

import org.json.JSONObject;

import java.util.List;

/**
 * How often an ad may be shown (the ad's "cap" object): limits of -1 are unlimited,
 * showInterval is the least time between two shows, expireTime when the ad ends (server time,
 * ms). The landing page's show and click trackers come with it.
 */
public class AdFrequencyCap {

    public final int totalShowLimit;
    public final int dayShowLimit;
    public final int totalClickLimit;
    public final long showInterval;
    public final long expireTime;
    public final List<String> showUrls;
    public final List<String> clickUrls;
    public final AdItem adItem;

    public AdFrequencyCap(JSONObject json, AdItem adItem) {
        totalShowLimit = json.optInt("total_show", -1);
        dayShowLimit = json.optInt("day_show", -1);
        totalClickLimit = json.optInt("total_click", -1);
        showInterval = json.optLong("show_interval", 0);
        expireTime = json.optLong("expire_time", 0);
        showUrls = AdItem.toList(json.optJSONArray("landing_show_urls"));
        clickUrls = AdItem.toList(json.optJSONArray("landing_click_urls"));
        this.adItem = adItem;
    }
}
