/*
 * Holds an immutable snapshot of one ad-driven app action, copied field by field from a mutable
 * Builder and stamped with the time of construction. Builder groups some fields behind three
 * setters: setProduct, setAdInfo and setAction. The rest (ad id, did, CPI parameter, request id,
 * extra, ad type, portal, enabled) are assigned on it directly. toJson turns the snapshot into the
 * flat JSON form that Launcher stores per package.
 */
package app.callback;

import org.json.JSONObject;

/**
 * What an ad click hands to the app it opens or installs: the app (package, version, title, download
 * URL), the ad (placement, id, creative, content) and the action (URL, load id, local source path).
 * Built by AdUtils.buildActionData; Launcher keeps it until the app is installed or opened.
 */
public class ActionData {

    public final String packageName;
    public final String versionName;
    public final int versionCode;
    public final String title;
    public final String downloadUrl;
    public final String placementId;
    public final String adId;
    public final String content;
    public final String creativeId;
    public final int creativeType;
    public final String did;
    public final String cpiParam;
    public final String actionUrl;
    public final String loadId;
    public final String sourcePath;
    public final String requestId;
    public final String extra;
    public final int adType;
    public final String portal;
    /**
     * Launcher.launch ignores the data unless this is true; the Builder default is false.
     */
    public final boolean enabled;
    public final long createTime;

    public ActionData(Builder builder) {
        packageName = builder.packageName;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
        title = builder.title;
        downloadUrl = builder.downloadUrl;
        placementId = builder.placementId;
        adId = builder.adId;
        content = builder.content;
        creativeId = builder.creativeId;
        creativeType = builder.creativeType;
        did = builder.did;
        cpiParam = builder.cpiParam;
        actionUrl = builder.actionUrl;
        loadId = builder.loadId;
        sourcePath = builder.sourcePath;
        requestId = builder.requestId;
        extra = builder.extra;
        adType = builder.adType;
        portal = builder.portal;
        enabled = builder.enabled;
        // Taken here and not from the Builder, so one Builder used twice yields two different
        // times.
        createTime = System.currentTimeMillis();
    }

    /**
     * Maps each field to a short key, e.g. packageName to "pkg" and createTime to "time". A null
     * String value makes Android's JSONObject drop that key instead of storing a null. Any
     * exception is swallowed, so the caller always gets an object, possibly lacking the keys after
     * the failing put.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", packageName).put("version_name", versionName).put("version_code", versionCode)
                    .put("title", title).put("download_url", downloadUrl).put("placement_id", placementId)
                    .put("ad_id", adId).put("content", content).put("creative_id", creativeId)
                    .put("creative_type", creativeType).put("did", did).put("cpiparam", cpiParam)
                    .put("action_url", actionUrl).put("load_id", loadId).put("source_path", sourcePath)
                    .put("request_id", requestId).put("extra", extra).put("ad_type", adType)
                    .put("portal", portal).put("enabled", enabled).put("time", createTime);
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * Fields are public and unchecked; whatever is left unset reaches ActionData as null, 0 or
     * false.
     */
    public static class Builder {
        public String packageName;
        public String versionName;
        public int versionCode;
        public String title;
        public String downloadUrl;
        public String placementId;
        public String adId;
        public String content;
        public String creativeId;
        public int creativeType;
        public String did;
        public String cpiParam;
        public String actionUrl;
        public String loadId;
        public String sourcePath;
        public String requestId;
        public String extra;
        public int adType;
        public String portal;
        public boolean enabled;

        public Builder setProduct(String packageName, String versionName, int versionCode, String title,
                                  String downloadUrl) {
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.title = title;
            this.downloadUrl = downloadUrl;
            return this;
        }

        /**
         * When building from a DownloadRequest, Launcher passes the request's sourceTag as
         * content, a null creative id and creative type 0.
         */
        public Builder setAdInfo(String placementId, String content, String creativeId, int creativeType) {
            this.placementId = placementId;
            this.content = content;
            this.creativeId = creativeId;
            this.creativeType = creativeType;
            return this;
        }

        /**
         * sourcePath is a local file path; Launcher passes the store URL as actionUrl and null for
         * both loadId and sourcePath.
         */
        public Builder setAction(String actionUrl, String loadId, String sourcePath) {
            this.actionUrl = actionUrl;
            this.loadId = loadId;
            this.sourcePath = sourcePath;
            return this;
        }
    }
}
