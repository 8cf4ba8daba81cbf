package sdk.request;

import org.json.JSONObject;

/** The "extra" object of an ad: the link the loader checks when the ad has no deep link. */
public class AdExtra {

    private final String url;

    public AdExtra(JSONObject json) {
        url = json.optString("url");
    }

    public String getUrl() {
        return url;
    }
}
