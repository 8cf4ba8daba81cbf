package app.bidding;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bid from the ad response: the placement it is for (key) and its price.
 */
public class HbAdapter {

    public final JSONObject bid;
    public final String key;
    public final double price;

    public HbAdapter(JSONObject bid) throws JSONException {
        this.bid = bid;
        this.key = bid.getString("pos_id");
        this.price = bid.getDouble("price");
    }

    public boolean isReady() {
        return price > 0;
    }
}
