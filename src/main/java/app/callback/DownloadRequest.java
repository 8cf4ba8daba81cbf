/*
 * Carries an app download request from a Builder into a set of final fields. These are read by the
 * code that starts the download and by Launcher, which turns a request into ActionData. The three
 * setters fill the app, source and URL groups. The remaining fields (minimum version, source tag,
 * did, CPI parameter, portals, action type, flag, extras and the two listeners) are assigned on
 * the Builder directly.
 */
package app.callback;

import java.util.HashMap;

/**
 * A request to download and install an app from an ad: the app, where its APK and store page are,
 * where the click came from, and who hears of the download's state and result.
 */
public class DownloadRequest {

    public final String packageName;
    public final String versionName;
    public final int versionCode;
    public final int minVersionCode;
    public final String name;
    public final long fileSize;
    public final String url;
    /**
     * Store page URL; Launcher records it as the action URL, while url becomes the download URL.
     */
    public final String gpUrl;
    public final String[] trackUrls;
    public final String placementId;
    public final String source;
    public final String sourceId;
    public final String sourceExtra;
    /**
     * Launcher stores this as the content of the ActionData it builds.
     */
    public final String sourceTag;
    public final String did;
    public final String cpiParam;
    public final String subPortal;
    public final String portal;
    public final int actionType;
    public final boolean optionFlag;
    public final HashMap<String, String> extras;
    public final Marker statusListener;
    public final ResultCallback resultCallback;

    public DownloadRequest(Builder builder) {
        packageName = builder.packageName;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
        minVersionCode = builder.minVersionCode;
        name = builder.name;
        fileSize = builder.fileSize;
        url = builder.url;
        gpUrl = builder.gpUrl;
        // trackUrls here and extras below keep the builder's references; the array and the map are
        // not copied.
        trackUrls = builder.trackUrls;
        placementId = builder.placementId;
        source = builder.source;
        sourceId = builder.sourceId;
        sourceExtra = builder.sourceExtra;
        sourceTag = builder.sourceTag;
        did = builder.did;
        cpiParam = builder.cpiParam;
        subPortal = builder.subPortal;
        portal = builder.portal;
        actionType = builder.actionType;
        optionFlag = builder.optionFlag;
        extras = builder.extras;
        statusListener = builder.statusListener;
        resultCallback = builder.resultCallback;
    }

    /**
     * Unset fields reach DownloadRequest as null, 0 or false; nothing is validated here or in the
     * constructor.
     */
    public static class Builder {
        public String packageName;
        public String versionName;
        public int versionCode;
        public int minVersionCode;
        public String name;
        public long fileSize;
        public String url;
        public String gpUrl;
        public String[] trackUrls;
        public String placementId;
        public String source;
        public String sourceId;
        public String sourceExtra;
        public String sourceTag;
        public String did;
        public String cpiParam;
        public String subPortal;
        public String portal;
        public int actionType;
        public boolean optionFlag;
        public HashMap<String, String> extras;
        public Marker statusListener;
        public ResultCallback resultCallback;

        /**
         * packageName must be non-empty for Launcher.launch to record anything.
         */
        public Builder setAppInfo(String packageName, String versionName, int versionCode, String name, long fileSize) {
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            this.name = name;
            this.fileSize = fileSize;
            return this;
        }

        public Builder setSource(String placementId, String source, String sourceId, String sourceExtra) {
            this.placementId = placementId;
            this.source = source;
            this.sourceId = sourceId;
            this.sourceExtra = sourceExtra;
            return this;
        }

        /**
         * url is where the APK is fetched from, gpUrl the store page, trackUrls kept as given.
         */
        public Builder setUrls(String url, String gpUrl, String[] trackUrls) {
            this.url = url;
            this.gpUrl = gpUrl;
            this.trackUrls = trackUrls;
            return this;
        }
    }
}
