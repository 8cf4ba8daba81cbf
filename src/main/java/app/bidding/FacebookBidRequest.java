/*
 * Adds the bidding network to the base request: toJson takes the parent's JSON and puts a network
 * field into it, or passes the parent's null through.
 */
package app.bidding;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.core.AdConfig;

public class FacebookBidRequest extends BidRequest {

    public final String network;

    public FacebookBidRequest(String loaderId, String network, String unitId, AdConfig adFormat) {
        super(loaderId, unitId, adFormat);
        this.network = network;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            if (json != null) {
                json.put("network", network);
            }
        } catch (JSONException e) {
            // A failure to add the network turns the whole request into null rather than sending
            // it without one.
            return null;
        }
        return json;
    }
}
