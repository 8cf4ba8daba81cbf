package app.bidding;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bid whose hb_dsp_type is "fb".
 */
public class FbHbAdapter extends HbAdapter {

    public FbHbAdapter(JSONObject bid) throws JSONException {
        super(bid);
    }
}
