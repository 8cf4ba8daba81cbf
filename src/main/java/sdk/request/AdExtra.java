package sdk.request;

import org.json.JSONObject;

/** The "extra" object of an ad: the URL it names (an app's page or deep link). */
public class AdExtra {

    private final JSONObject json;

    public AdExtra(JSONObject json) {
        this.json = json;
    }

    public String getUrl() {
        return json.optString("url");
    }
}
