package ads.request;

import org.json.JSONObject;

/** The app link of an ad (the ad's "deeplink" object): the app's package and the link into it. */
public class AdDeepLink {

    private final String packageName;
    private final String url;

    public AdDeepLink(JSONObject json) {
        packageName = json.optString("package_name");
        url = json.optString("url");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPkgName() {
        return packageName;
    }

    public String getAdSlot() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return url;
    }
}
