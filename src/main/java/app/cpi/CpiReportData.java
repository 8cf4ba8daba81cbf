package app.cpi;

/** What a CPI (cost per install) report says about the app an ad offered and the ad itself. */
public class CpiReportData {

    public static class Builder {
        public String packageName;
        public String versionName;
        public int versionCode;
        public String title;
        public String downloadUrl;
        public String iconUrl;
        public String placementId;
        public String originPlacementId;
        public String adId;
        public String content;
        public String creativeId;
        public int creativeType;
        public String did;
        public String cpiParam;
        public String sourcePath;
        public String requestId;
        public int adType;
        public String portal;
        public boolean enabled;
    }
}
