/*
 * Holds the loader id, unit id and ad format of one bid request. toJson writes them as rid,
 * unit_id and ad_type, where ad_type is the format's name or an empty string when there is no
 * format.
 */
package app.bidding;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.core.AdConfig;

/**
 * A header-bidding unit's bid request, sent to the ad server in the anchor's bidder list.
 */
public class BidRequest {

    public final String loaderId;
    public final String unitId;
    public final AdConfig adFormat;

    public BidRequest(String loaderId, String unitId, AdConfig adFormat) {
        this.loaderId = loaderId;
        this.unitId = unitId;
        this.adFormat = adFormat;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("rid", loaderId);
            json.put("unit_id", unitId);
            json.put("ad_type", adFormat == null ? "" : adFormat.name);
            return json;
        } catch (JSONException e) {
            // A JSONException yields null instead of a partial object, so callers and subclasses
            // must allow for null.
            return null;
        }
    }
}
