/*
 * Reads the promoted app's fields once from a JSON object into final fields, which the getters
 * expose unchanged.
 */
package app.ad;

import org.json.JSONObject;

/** The app an ad promotes (the ad's "app" object): package, version, name, download and icon URL. */
public class ProductData {

    private final String packageName;
    private final String versionName;
    private final int versionCode;
    private final String title;
    private final String downloadUrl;
    private final String iconUrl;

    /**
     * json must not be null. For a missing key, optString gives an empty string and optInt gives
     * 0, so a missing field never throws.
     */
    public ProductData(JSONObject json) {
        packageName = json.optString("package_name");
        versionName = json.optString("version_name");
        versionCode = json.optInt("version_code");
        title = json.optString("title");
        downloadUrl = json.optString("download_url");
        iconUrl = json.optString("icon_url");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String toString() {
        // iconUrl is left out of this text.
        return "ProductData{packageName=" + packageName + ", versionName=" + versionName
                + ", versionCode=" + versionCode + ", title=" + title + ", downloadUrl=" + downloadUrl + "}";
    }
}
