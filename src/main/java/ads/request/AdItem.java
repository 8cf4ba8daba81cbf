package ads.request;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ads.core.TrackingUrls;
import app.ad.ProductData;
import app.ad.VideoInfo;
import sdk.request.AdExtra;
import timing.ServerClock;

/**
 * One ad of the ad server's answer (an entry of placements[0].ads), built from its JSON:
 * <pre>
 * {"id", "ad_id", "pos_id", "spot_id", "creative_id", "request_id", "session_id", "group_id",
 *  "format", "format_id", "creative_type" (1 and 5 are video), "ad_type" (1 opens the app
 *  itself), "action_type", "action_url", "intent_url", "jump_type", "source", "source_type"
 *  (6 = reserved), "platform_id", "amp_app_id", "bid", "price", "position", "weight",
 *  "sort_index", "modify_time", "valid_duration", 
 *  "title", "url", "landing_url", "landing_page", "user_agent", "did",
 *  "cpiparam", "reid", "track_id", "flag", "vast_url", "load_timeout" (ms), "start_time" and
 *  "status" (1 ready, 2 cached, 5 offline ready), "offline", "show_logo", "prevent_open",
 *  "animation_type", "adspace_id", "portal", "stats_source", "extra_key", "extra_value",
 *  "extra", "card_button", "reserve", "native_config", "evdador",
 *  "material": {AdMaterial}, "deeplink": {AdDeepLink}, "app": {ProductData},
 *  "video": {VideoInfo}, "cap": {AdFrequencyCap}, "resources": {AdResources},
 *  "trackers": {"show", "click", "action", "landing_show", ... TrackingUrls: lists of URLs},
 *  "urls": {"primary", "fallback", "backup": lists of creative URLs},
 *  "source_info": {...}, "report": {...}, "landing": {"allow_landing"},
 *  "show_count", "click_count", "day_show_count" ("day_count"), "show_time"}
 * </pre>
 * The counters of the show/click state live beside the JSON. The static counters are the
 * obfuscator's: counter and sCursor start odd, which keeps their callers on the normal path.
 */
public class AdItem {

    public static int counter = 1;
    public static int index;
    public static int sCursor = 1;
    public static int sState;
    public static int sequence;
    public static int sequenceState;

    public final JSONObject json;
    public String id;
    private final String adId;
    private final String pid;
    private String placementId;
    private final String spotId;
    private final String creativeId;
    private final String requestId;
    private final String sessionId;
    private final String groupId;
    private final AdMaterial material;
    private final AdDeepLink deepLink;
    private final ProductData appInfo;
    private final VideoInfo videoInfo;
    public final AdFrequencyCap frequencyCap;
    private final AdResources resources;
    private final TrackingUrls trackingUrls;
    private final SourceInfo sourceInfo;
    public final ReportInfo reportInfo;
    private final LandingInfo landingInfo;
    private final EvdaDor evdaDor;
    private final List<String> showTrackUrls;
    private final List<String> clickTrackUrls;
    public final List<String> actionTrackers;
    public final List<String> landingShowTrackers;
    public final boolean showLogo;
    public final boolean preventOpen;
    public final int animationType;
    public boolean offline;
    public boolean fromDb;
    public String statusFlag;
    public String viewId;
    public int showCount;
    private int clickCount;
    private String dailyShowCount;
    private long showTime;
    private String status;
    private String group;
    private String logTag;
    private String loadSource;
    private boolean fromCache;
    public ads.vast.VastAd vastAd;

    public AdItem(JSONObject json) {
        this.json = json;
        id = json.optString("id");
        adId = json.optString("ad_id");
        pid = json.optString("pos_id");
        placementId = pid;
        spotId = json.optString("spot_id");
        creativeId = json.optString("creative_id");
        requestId = json.optString("request_id");
        sessionId = json.optString("session_id");
        groupId = json.optString("group_id");
        material = json.has("material") ? new AdMaterial(json.optJSONObject("material")) : null;
        deepLink = json.has("deeplink") ? new AdDeepLink(json.optJSONObject("deeplink")) : null;
        appInfo = json.has("app") ? new ProductData(json.optJSONObject("app")) : null;
        videoInfo = json.has("video") ? new VideoInfo(json.optJSONObject("video")) : null;
        frequencyCap = json.has("cap") ? new AdFrequencyCap(json.optJSONObject("cap"), this) : null;
        resources = json.has("resources") ? new AdResources(json.optJSONObject("resources")) : null;
        JSONObject trackers = json.optJSONObject("trackers");
        if (trackers == null) {
            trackers = new JSONObject();
        }
        trackingUrls = new TrackingUrls(trackers);
        showTrackUrls = toList(trackers.optJSONArray("show"));
        clickTrackUrls = toList(trackers.optJSONArray("click"));
        actionTrackers = toList(trackers.optJSONArray("action"));
        landingShowTrackers = toList(trackers.optJSONArray("landing_show"));
        sourceInfo = new SourceInfo(optObject("source_info"));
        reportInfo = new ReportInfo(optObject("report"));
        landingInfo = json.has("landing") ? new LandingInfo(json.optJSONObject("landing")) : null;
        evdaDor = json.has("evdador") ? new EvdaDor(json.optInt("evdador")) : null;
        showLogo = json.optBoolean("show_logo", true);
        preventOpen = json.optBoolean("prevent_open");
        animationType = json.optInt("animation_type");
        offline = json.optBoolean("offline");
        status = json.optString("status", "1");
        showCount = json.optInt("show_count");
        clickCount = json.optInt("click_count");
        dailyShowCount = json.optString("day_show_count", "");
        showTime = json.optLong("show_time");
    }

    private JSONObject optObject(String key) {
        JSONObject object = json.optJSONObject(key);
        return object == null ? new JSONObject() : object;
    }

    /** The strings of a JSON array, an empty list for none. */
    public static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            String value = array.optString(i);
            if (!TextUtils.isEmpty(value)) {
                list.add(value);
            }
        }
        return list;
    }

    private List<String> urls(String key) {
        return toList(optObject("urls").optJSONArray(key));
    }

    // Identity

    public String getId() {
        return id;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdKey() {
        return adId + "_" + creativeId;
    }

    public String getPid() {
        return pid;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getSpotId() {
        return spotId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getCacheKeySuffix() {
        return creativeId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSid() {
        return sessionId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFormat() {
        return json.optString("format");
    }

    public int getFormatId() {
        return json.optInt("format_id");
    }

    public int getCreativeType() {
        return json.optInt("creative_type");
    }

    public int getAdType() {
        return json.optInt("ad_type");
    }

    public int getActionType() {
        return json.optInt("action_type");
    }

    public String getActionUrl() {
        return json.optString("action_url");
    }

    public String getIntentUrl() {
        return json.optString("intent_url");
    }

    public int getJumpType() {
        return json.optInt("jump_type");
    }

    public String getSource() {
        return json.optString("source");
    }

    public int getSourceType() {
        return json.optInt("source_type");
    }

    public int getPlatformId() {
        return json.optInt("platform_id");
    }

    public String getAmpAppId() {
        return json.optString("amp_app_id");
    }

    public long getBid() {
        return json.optLong("bid", -1);
    }

    public int getPrice() {
        return json.optInt("price");
    }

    public int getPosition() {
        return json.optInt("position");
    }

    public int getWeight() {
        return json.optInt("weight");
    }

    public int getSortIndex() {
        return json.optInt("sort_index");
    }

    public String getTitle() {
        return json.optString("title");
    }


    public String getUrl() {
        return json.optString("url");
    }

    public String getLandingUrl() {
        return json.optString("landing_url");
    }

    public String getLandingPage() {
        return json.optString("landing_page");
    }

    public String getUserAgent() {
        return json.optString("user_agent");
    }

    public String getDid() {
        return json.optString("did");
    }


    public String getCpiParam() {
        return json.optString("cpiparam");
    }

    public String getReid() {
        return json.optString("reid");
    }

    public String getTrackId() {
        return json.optString("track_id");
    }

    public String getFlag() {
        return json.optString("flag");
    }

    public String getVastUrl() {
        return json.optString("vast_url");
    }

    public long getLoadTimeout() {
        return json.optLong("load_timeout", 30000);
    }

    public String getAdSpaceId() {
        return json.optString("adspace_id");
    }

    public String getPortal() {
        return json.optString("portal");
    }

    public String getStatsSource() {
        return json.optString("stats_source");
    }

    public String getExtraKey() {
        return json.optString("extra_key");
    }

    public String getExtraValue() {
        return json.optString("extra_value");
    }

    public JSONObject getExtraData() {
        return json.optJSONObject("extra");
    }

    public AdExtra getExtra() {
        JSONObject extra = getExtraData();
        return extra == null ? null : new AdExtra(extra);
    }

    public String getExtraJson() {
        JSONObject extra = getExtraData();
        return extra == null ? "" : extra.toString();
    }

    public JSONObject getCardButton() {
        return json.optJSONObject("card_button");
    }

    public JSONObject getReserveInfo() {
        return json.optJSONObject("reserve");
    }

    public JSONObject getNativeConfig() {
        return json.optJSONObject("native_config");
    }

    /** The placement whose play queue the ad belongs to. */
    public String getCacheData() {
        return pid;
    }

    public String getNetworkName() {
        return "Mads";
    }

    public String getPackageName() {
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
            return appInfo.getPackageName();
        }
        return deepLink == null ? "" : deepLink.getPackageName();
    }

    // Parts

    public AdMaterial getMaterial() {
        return material;
    }

    public AdMaterial getAdMaterial() {
        return material;
    }

    public AdMaterial getAdData() {
        return material;
    }

    public AdMaterial getCreativeData() {
        return material;
    }

    public AdMaterial getMediaData() {
        return material;
    }

    public AdDeepLink getDeepLink() {
        return deepLink;
    }

    /** The deep link's URL, "" when the ad has none. */
    public String getDeepLinkUrl() {
        return deepLink == null ? "" : deepLink.getUrl();
    }

    public ad.action.AdWrapper createAdWrapper() {
        return new ad.action.AdWrapper(this, getDeepLinkUrl(), getLandingUrl(), getAdType());
    }

    public ProductData getAppInfo() {
        return appInfo;
    }

    public ProductData getProductData() {
        return appInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public AdFrequencyCap getFrequencyCap() {
        return frequencyCap;
    }

    public AdResources getResources() {
        return resources;
    }

    public AdResources getAdResources() {
        return resources;
    }

    public TrackingUrls getTrackingUrls() {
        return trackingUrls;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public LandingInfo getLandingInfo() {
        return landingInfo;
    }

    public LandingInfo getLandingPageInfo() {
        return landingInfo;
    }

    public EvdaDor getEvdaDor() {
        return evdaDor;
    }

    public List<String> getShowTrackUrls() {
        return showTrackUrls;
    }

    public List<String> getClickTrackUrls() {
        return clickTrackUrls;
    }

    public List<String> getClickUrls() {
        return clickTrackUrls;
    }

    /** The urls that track what a click led to (the trackers' "effect" list), without macros. */
    public List<String> getActionTrackUrls() {
        JSONObject trackers = json.optJSONObject("trackers");
        return toList(trackers == null ? null : trackers.optJSONArray("effect"));
    }

    public List<String> getPrimaryUrls() {
        return urls("primary");
    }

    public List<String> getFallbackUrls() {
        return urls("fallback");
    }

    public List<String> getBackupUrls() {
        return urls("backup");
    }

    // Show and click state

    public int getShowCount() {
        return showCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void increaseClickCount() {
        clickCount++;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    /** "day_count": the day (days since 1970) of the last show and the shows on it. */
    public String getDailyShowCount() {
        return dailyShowCount;
    }

    public void setDailyShowCount(String dailyShowCount) {
        this.dailyShowCount = dailyShowCount;
    }

    /** The shows of today. */
    public int getDayShowCount() {
        String[] parts = dailyShowCount == null ? new String[0] : dailyShowCount.split("_");
        try {
            if (parts.length == 2 && Long.parseLong(parts[0]) == System.currentTimeMillis() / 86400000L) {
                return Integer.parseInt(parts[1]);
            }
        } catch (NumberFormatException ignored) {
        }
        return 0;
    }

    public int getStatus() {
        try {
            return Integer.parseInt(status);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void markStatus(String status) {
        this.status = status;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    public String getLogTag() {
        return logTag;
    }

    public void setLoadSource(String loadSource) {
        this.loadSource = loadSource;
    }

    public String getLoadSource() {
        return loadSource;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isCached() {
        return fromCache;
    }

    public int getAdCache() {
        return fromCache ? 1 : 0;
    }

    // Tests

    private long now() {
        return ServerClock.getInstance().getAdjustedTime();
    }

    public boolean isOffline() {
        return offline;
    }

    /** The ad's show start time has not come yet. */
    public boolean isUnreached() {
        long start = json.optLong("start_time");
        return start > 0 && now() < start;
    }

    public boolean isExpired() {
        return frequencyCap != null && frequencyCap.expireTime > 0 && now() > frequencyCap.expireTime;
    }

    public boolean isShowTimeInvalid() {
        return isUnreached() || isExpired();
    }

    /** No id or no creative: the server's entry cannot be shown. */
    public boolean isInvalid() {
        return TextUtils.isEmpty(adId) || material == null;
    }

    /** The server told to skip the ad (status 0). */
    public boolean isSkipped() {
        return getStatus() == 0;
    }

    public boolean isValid() {
        return !isInvalid() && !isExpired();
    }

    public boolean isAvailable() {
        return isValid() && !isSkipped();
    }

    /** A frequency cap is reached: total shows, today's shows or total clicks. */
    public boolean isCapped() {
        if (frequencyCap == null) {
            return false;
        }
        return (frequencyCap.totalShowLimit != -1 && showCount >= frequencyCap.totalShowLimit)
                || (frequencyCap.dayShowLimit != -1 && getDayShowCount() >= frequencyCap.dayShowLimit)
                || (frequencyCap.totalClickLimit != -1 && clickCount >= frequencyCap.totalClickLimit);
    }

    public boolean isShowable() {
        return isAvailable() && !isShowTimeInvalid() && !isCapped();
    }

    /** Clicks are counted when the ad has a click cap to keep. */
    public boolean isClickCountable() {
        return frequencyCap != null && frequencyCap.totalClickLimit != -1;
    }

    /** Shows are counted and tracked for ads the server sent (not for ones made on the device). */
    public boolean isShowReportable() {
        return !TextUtils.isEmpty(adId);
    }

    /** The ad's row in the ad cache has to follow its show and click counts. */
    public boolean needUpdateStatus() {
        return !TextUtils.isEmpty(id) || fromDb;
    }

    public boolean isVideo() {
        int type = getCreativeType();
        return type == 1 || type == 5 || videoInfo != null;
    }

    public boolean isNativeAd() {
        return "native".equalsIgnoreCase(getFormat());
    }

    public boolean isLoaded() {
        return material != null && (!TextUtils.isEmpty(material.getJsTag()) || !TextUtils.isEmpty(material.getImageUrl()));
    }

    /** The ad promotes an app: it names the app's package. */
    public boolean isAppAd() {
        return appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName());
    }

    /** A click downloads the app (material type 3). */
    public boolean isAppDownload() {
        return material != null && material.getType() == 3;
    }

    public boolean hasSourceDownload() {
        return isAppDownload() && appInfo != null && !TextUtils.isEmpty(appInfo.getDownloadUrl());
    }

    public boolean isCacheSupported() {
        return json.optBoolean("cache_support", true);
    }

    public boolean isPreloadable() {
        return isVideo() && isCacheSupported();
    }

    /** When the server last changed the ad ("modify_time", seconds); the request lists it for cached ads. */
    public long getModifyTime() {
        return json.optLong("modify_time");
    }

    /** The ad is valid for a time of its own ("valid_duration" set). */
    public boolean getValidDuration() {
        return json.optLong("valid_duration") > 0;
    }

    public boolean isSplashAd() {
        return "splash".equalsIgnoreCase(getFormat());
    }

    /** An interstitial or rewarded ad ("itl", "rwd"). */
    public boolean isFullScreenAd() {
        return "itl".equalsIgnoreCase(getFormat()) || "rwd".equalsIgnoreCase(getFormat());
    }

    /** Where the ad came from, for the stats (the "source_info" object). */
    public static class SourceInfo {
        private final JSONObject json;

        public SourceInfo(JSONObject json) {
            this.json = json;
        }

        public String getSourceId() {
            return json.optString("source_id");
        }

        public String getAppId() {
            return json.optString("app_id");
        }

        public String getUnitId() {
            return json.optString("unit_id");
        }

        public String getSourceType() {
            return json.optString("source_type");
        }

        public String getSourceName() {
            return json.optString("source_name");
        }

        public String getSourceVersion() {
            return json.optString("source_version");
        }
    }

    /** What the stats report of the ad (the "report" object); netType is set when it is loaded. */
    public static class ReportInfo {
        private final JSONObject json;
        public int netType;

        public ReportInfo(JSONObject json) {
            this.json = json;
        }

        public String getAdType() {
            return json.optString("ad_type");
        }

        public String getAdStyle() {
            return json.optString("ad_style");
        }

        public String getSessionId() {
            return json.optString("session_id");
        }

        public String getTrackingId() {
            return json.optString("tracking_id");
        }

        public String getSourceId() {
            return json.optString("source_id");
        }

        public String getSourceType() {
            return json.optString("source_type");
        }
    }

    /** The landing page: whether the app ad may open it, and whether it has loaded. */
    public static class LandingInfo {
        public final boolean allowLanding;
        public boolean loaded;

        public LandingInfo(JSONObject json) {
            allowLanding = json.optBoolean("allow_landing", true);
        }
    }

    /** The ad's attribution flag (f). */
    public static class EvdaDor {
        public final int f;

        public EvdaDor(int f) {
            this.f = f;
        }
    }
}
