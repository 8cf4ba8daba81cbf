/*
 * Runs as a background task whose doWork walks the response's "placements" array. It builds an
 * AdItem from each ad object, tagged with the placement's pos_id and the group, and collects a
 * queue of ad and creative ids for each placement. It then passes all ads and all queues to
 * MadsHelper.saveAdsToCache in a single call.
 */
package app.ads.task;

import android.util.Pair;

import ad.cache.MadsHelper;
import ads.request.AdItem;
import ads.request.AdItemInfo;
import ads.request.AdLoadType;
import app.ads.core.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves the ads of an ad-server response to the cache: every ad of every placement goes to mads_ad
 * with its JSON, and each placement's ads, in the server's order, become its play queue
 * ([{"ad_id","cid"}...] at position 0) in mads_ads_cache.
 */
public final class ResponseAdCacheTask extends BackgroundTask {
    public final JSONObject response;
    public final List<String> offlinePosIds;
    public final AdLoadType loadType;
    public final String group;
    public final boolean force;
    public final AdListener filterCallback;

    public ResponseAdCacheTask(String name, JSONObject response, List<String> offlinePosIds, AdLoadType loadType,
                               String group, boolean force, AdListener filterCallback) {
        super(name);
        this.response = response;
        this.offlinePosIds = offlinePosIds;
        this.loadType = loadType;
        this.group = group;
        this.force = force;
        this.filterCallback = filterCallback;
    }

    @Override
    public void doWork() {
        // With a null response or no "placements" array, nothing is saved and saveAdsToCache is
        // not called.
        JSONArray placements = response == null ? null : response.optJSONArray("placements");
        if (placements == null) {
            return;
        }
        List<Pair<AdItem, String>> ads = new ArrayList<>();
        List<AdItemInfo> queues = new ArrayList<>();
        for (int i = 0; i < placements.length(); i++) {
            JSONObject placement = placements.optJSONObject(i);
            JSONArray array = placement == null ? null : placement.optJSONArray("ads");
            // A placement that is null or has no ads gets no queue entry at all.
            if (array == null || array.length() == 0) {
                continue;
            }
            String posId = placement.optString("pos_id");
            JSONArray queue = new JSONArray();
            for (int n = 0; n < array.length(); n++) {
                JSONObject json = array.optJSONObject(n);
                if (json == null) {
                    continue;
                }
                // An ad whose AdItem cannot be built is left out of both the ad list and the
                // queue. The queue thus lists only ads that were saved.
                try {
                    AdItem ad = new AdItem(json);
                    ad.setPlacementId(posId);
                    ad.setGroup(group);
                    // The raw JSON text is kept next to the model, so it can be stored as
                    // received.
                    ads.add(new Pair<>(ad, json.toString()));
                    queue.put(new JSONObject().put("ad_id", ad.getAdId()).put("cid", ad.getCreativeId()));
                } catch (Exception e) {
                    // an entry the model cannot read is not cached
                }
            }
            // A queue is added even when every ad of the placement failed, giving "[]". For
            // example, with two ads where the second throws, description holds one {"ad_id","cid"}
            // object.
            AdItemInfo info = new AdItemInfo();
            // The placement id is stored in url and the queue JSON in description, with type 0.
            info.url = posId;
            info.description = queue.toString();
            info.type = 0;
            queues.add(info);
        }
        MadsHelper.saveAdsToCache(ads, queues);
    }
}
