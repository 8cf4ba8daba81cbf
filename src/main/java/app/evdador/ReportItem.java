/*
 * Holds a download report copied once from a ReportRequestBuilder. The download facts are final,
 * while the ad-tracking fields stay writable for the caller to fill after construction. The
 * builder's setters return the builder so calls can chain, and fields without a setter are
 * assigned directly before the builder is passed to the constructor.
 */
package app.evdador;

/**
 * One report of an app download made through an ad: the tracked ad (source, placement, tag, flag,
 * mode, time) and the file, package, scene and state of the download.
 */
public class ReportItem {

    /**
     * The constructor does not set these: sourceId, placementId, source, tag and flag stay null or
     * 0 until assigned.
     */
    public String sourceId;
    public String placementId;
    public String source;
    public String tag;
    public int flag;
    public int mode;
    public long time;

    public final String url;
    public final String fileName;
    public final long fileSize;
    public final String packageName;
    public final String versionName;
    public final int versionCode;
    public final int reportType;
    public final int requestPlacement;
    public final int channel;
    public final int reportCategory;
    public final int reportScene;
    public final int installStatus;
    public final String afUrl;
    public final int priority;
    public final boolean saPk;
    public final long downloadTime;
    public final long installTime;

    public ReportItem(ReportRequestBuilder builder) {
        url = builder.url;
        fileName = builder.fileName;
        fileSize = builder.fileSize;
        packageName = builder.packageName;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
        reportType = builder.reportType;
        requestPlacement = builder.requestPlacement;
        channel = builder.channel;
        reportCategory = builder.reportCategory;
        reportScene = builder.reportScene;
        installStatus = builder.installStatus;
        afUrl = builder.afUrl;
        priority = builder.priority;
        saPk = builder.saPk;
        downloadTime = builder.downloadTime;
        installTime = builder.installTime;
        // mode starts as the request placement and time as the download time; both can be
        // overwritten later, while requestPlacement and downloadTime keep their first values.
        mode = builder.requestPlacement;
        time = builder.downloadTime;
    }

    /**
     * Fields start at null, 0 or false, and the constructor copies whatever they hold, so an unset
     * field reaches the report with that default.
     */
    public static class ReportRequestBuilder {
        public String url;
        public String fileName;
        public long fileSize;
        public String packageName;
        public String versionName;
        public int versionCode;
        public int reportType;
        public int requestPlacement;
        public int channel;
        public int reportCategory;
        public int reportScene;
        public int installStatus;
        public String afUrl;
        public int priority;
        public boolean saPk;
        public long downloadTime;
        public long installTime;

        /**
         * Each call overwrites the earlier values of its three fields.
         */
        public ReportRequestBuilder setFileInfo(String url, String fileName, long fileSize) {
            this.url = url;
            this.fileName = fileName;
            this.fileSize = fileSize;
            return this;
        }

        public ReportRequestBuilder setPackage(String packageName, String versionName, int versionCode) {
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
            return this;
        }
    }
}
