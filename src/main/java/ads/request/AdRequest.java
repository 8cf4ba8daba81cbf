/*
 * Builds one ad-load request and runs it synchronously against the ad server. A Builder collects
 * placements, load type, counts and timeouts, and the constructor copies them into the request's
 * fields. loadAd checks connectivity and builds headers. It assembles a JSON body from reserved
 * apps, createPlacements, createExistedAds and several config flags, and encodes the body outside
 * test mode. It then sends the body through postWithRetry, returning the response text or null and
 * also reporting the outcome to an optional AdLoadListener.
 */
package ads.request;

import android.content.Context;
import android.text.TextUtils;

import ad.cache.AdCacheDatabase;
import ad.cache.MadsHelper;
import app.callback.AdUtils;
import app.ads.task.ForceAdIdManager;
import app.hash.Keys;
import app.hash.RsaEncryptor;
import app.mads.MadsConfig;
import app.net.HttpResponse;
import ads.reserve.ReservedAppManager;
import ad.util.AppContext;
import ad.util.AppUtils;
import ad.util.ArithState;
import ad.util.MultiValueMap;
import ad.util.ParamsUtil;
import app.util.MathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求mads广告数据服务器广告数据配置
 */
public class AdRequest {


    /**
     * Used for config and mode checks; the connectivity test in loadAd uses AppContext.context
     * instead.
     */
    public final Context context;

    /**
     * Sent as a header and per placement. Values 6 and 7 take the typed path in createPlacements,
     * 6 also keeps valid-duration and full-screen cached ads, and 0 may add an offline count.
     */
    public final int loadType;

    public final String tag;

    public final int adCount;

    /**
     * Both timeouts apply to every single post attempt, not to the whole retry loop.
     */
    public final int connectTimeout;

    public final int readTimeout;

    /**
     * Every id must parse as an integer for pos_id; a non-numeric id throws out of
     * createPlacements, and loadAd then sends the body without placements and the fields after it.
     */
    public final List<String> placementIds;

    /**
     * Read only for load types 6 and 7, where the value stored under a placement id is scanned for
     * OFFLINE and NEWCACHE markers.
     */
    public final MultiValueMap<String> placementTypes;
    /**
     * 合作Bidder映射关系（JSON数组）
     */
    public String bidders;

    /**
     * Fields are public and set directly before handing the builder to the AdRequest constructor;
     * timeout defaults are read from config when the builder is created.
     */
    public static class Builder {
        public final Context context;

        public final List<String> placementIds;

        public MultiValueMap<String> placementTypes = new MultiValueMap<>();

        public int loadType = 0;

        public int adCount = 1;

        public String tag;

        public int connectTimeout = MadsConfig.getConnectTimeout();

        public int readTimeout = MadsConfig.getReadTimeout();

        public String bidders;

        public Builder(Context context, String placementId) {
            this.context = context;
            this.placementIds = Collections.singletonList(placementId);
        }

        public Builder(Context context, List<String> placementIds, MultiValueMap<String> placementTypes) {
            this.context = context;
            this.placementIds = placementIds;
            // The caller's list and map are stored as given, so later changes to them show up in
            // the request; a null map makes the 6/7 path send plain ad_count.
            this.placementTypes = placementTypes;
        }
    }

    public AdRequest(Builder builder) {
        context = builder.context;
        placementIds = builder.placementIds;
        placementTypes = builder.placementTypes;
        adCount = builder.adCount;
        loadType = builder.loadType;
        tag = builder.tag;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        bidders = builder.bidders;
    }

    /**
     * 从服务器加载广告配置
     */
    public final String loadAd(AdLoadListener listener) {
        // 无网络 直接返回
        if (!AdUtils.isConnected(AppContext.context)) {
            if (listener != null) {
                listener.onFailure("Network", "Network not connected...");
                AdUtils.logDebug("Mads.AdRequest", "#LoadAdData Failed, Network not connected...");
            }
            return null;
        }

        // build request headers
        HashMap<String, String> headers = new HashMap<>();
        final String ua = AdUtils.getWebUserAgent();
        if (!TextUtils.isEmpty(ua)) {
            headers.put("User-Agent", ua);
        }
        headers.put("Content-Type", "application/json");
        headers.put("Accept-Charset", "UTF-8");
        headers.put("load_type", String.valueOf(loadType));

        // build post data
        JSONObject jsonObject = new JSONObject();
        // Any failure while building the body is logged and swallowed; the request still goes out
        // with whatever fields were added before the throw.
        try {
            JSONArray reserveAppArray = ReservedAppManager.getInstance().getReservedApps();
            if (reserveAppArray != null && reserveAppArray.length() > 0) {
                jsonObject.put("reserved_app", reserveAppArray);
            }
            JSONArray placementArray = createPlacements();
            jsonObject.put("placements", placementArray);
            JSONArray existArray = createExistedAds();
            jsonObject.put("existed_ad", existArray);
            if (AppUtils.canApplySale(context)) {
                // Only the first placement id drives the force-ad block; an empty list throws here
                // and the catch below swallows it.
                JSONObject forceAdJsonObject = ForceAdIdManager.getInstance().buildForceRequest(this.placementIds.get(0));
                jsonObject.put("force_ad", forceAdJsonObject);
            }
            if (MadsConfig.isCacheAdEnabled(context)) {
                jsonObject.put("new_cache_request", 1);
            }
            int version = ArithState.getLayerConfigVersion();
            jsonObject.put("layer_config_version", version);
            jsonObject.put("", tag);
            if (!TextUtils.isEmpty(bidders)) {
                // bidders must hold JSON array text, otherwise a JSONException ends body building
                // at this point.
                jsonObject.put("bidder", new JSONArray(bidders));
            }
            ParamsUtil.putParams(context, jsonObject);
        } catch (JSONException jsonException) {
            AdUtils.warnLog("Mads.AdRequest", "#createParams jsonException :" + jsonException.getMessage());
        } catch (Exception e) {
            AdUtils.logWarnTrace("Mads.AdRequest", e);
        }
        String postData = jsonObject.toString();
        String adUrl = MadsHelper.getAdRequestUrl(); // build ad request url
        AdUtils.logDebug("Mads.AdRequest", "#LoadAdData url:" + adUrl);
        AdUtils.logDebug("Mads.AdRequest", "#LoadAdData postData:" + postData);
        // Outside test mode the plain body is encoded, and also passed through
        // RsaEncryptor.encrypt when the gzip flag is set, then becomes the single field of a new
        // JSON object that replaces postData. If encoding throws, the wrapper stays empty and "{}"
        // is sent.
        if (!AppUtils.isTestMode(context)) {
            JSONObject postObject = new JSONObject();
            String postAdDataOuter = "";
            try {
                //build post data
                String postAdDataInc;
                if (MadsConfig.isGzipRequest()) {
                    postAdDataInc = RsaEncryptor.encrypt(Keys.encode(postData));
                } else {
                    postAdDataInc = Keys.encode(postData);
                }
                postObject.put(postAdDataOuter, postAdDataInc);
            } catch (Exception jsonException) {
                MathUtils.logException(jsonException, new StringBuilder("#syncLoadAd jsonObject error:"), "Mads.AdRequest");
            }
            postData = postObject.toString();
            if (AdUtils.isLogEnabled()) {
                String tag = "#syncLoadAd, load ad request body is ";
                MathUtils.logMessage(tag, postData, "Mads.AdRequest");
            }
        }
        if (TextUtils.isEmpty(postData)) { // build ad request err
            AdUtils.logDebug("Mads.AdRequest", "#LoadAdData Failed, postData is null");
            if (listener != null) {
                listener.onFailure("BUILD", "post data is null");
            }
            return null;
        }
        HttpResponse response;
        try {
            // An IOException here is the last one from postWithRetry after all its attempts are
            // spent.
            response = postWithRetry(adUrl, headers, postData);
        } catch (IOException e) {
            AdUtils.logDebug("Mads.AdRequest", "#LoadAdData error : " + e.getMessage());
            if (listener != null) {
                listener.onFailure("Network", e.getMessage());
            }
            return null;
        }
        // Only 200 counts as success; any other status, other 2xx codes included, is reported as a
        // server failure.
        if (response.statusCode != 200) {
            AdUtils.logDebug("Mads.AdRequest", "#LoadAdData Failed, StatusCode : " + response.statusCode);
            if (listener != null) {
                listener.onFailure("Server", "error status code, code =" + response.statusCode);
            }
            return null;
        }
        String content = response.content;
        // An empty body on a 200 is also a failure, so onSuccess never receives empty text.
        if (TextUtils.isEmpty(content)) {
            AdUtils.logDebug("Mads.AdRequest", "#LoadAdData Failed ,response content is null");
            if (listener != null) {
                listener.onFailure("Server", "response content is null");
            }
            return null;
        }

        // ad load success.
        AdUtils.logInfo("Mads.AdRequest", "#LoadAdData success.");
        if (listener != null) {
            listener.onSuccess(content);
        }
        return content;
    }

    /**
     * Builds one JSON entry per placement id, in list order. Load types 6 and 7 look up each id's
     * type string and add offline or cache counts instead of ad_count; other types always send
     * ad_count. Example: loadType 7, types {101: NEWCACHE}, ad_advance_info {"ad_cache_count":3}
     * gives {pos_id:101, ad_cache_count:3, support_video:true, load_type:7}.
     */
    public final JSONArray createPlacements() throws JSONException {
        JSONArray placementArray = new JSONArray();
        if (loadType == 6 || loadType == 7) {
            for (String placementId : placementIds) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pos_id", Integer.valueOf(placementId));
                if (placementTypes != null) {
                    try {
                        String type = "";
                        // The first entry whose key text equals the id wins; with no match type
                        // stays empty and neither count is added.
                        Iterator<? extends Map.Entry<?, ?>> iterator = placementTypes.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<?, ?> entry = iterator.next();
                            String placementId1 = entry.getKey().toString();
                            if (placementId.equals(placementId1)) {
                                type = entry.getValue().toString();
                                break;
                            }
                        }
                        if (type.contains("OFFLINE")) {
                            jsonObject.put("ad_offline_count", MadsConfig.getOfflineAdLoadCount());
                        }

                        if (type.contains("NEWCACHE")) {
                            String adAdvInfo = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_advance_info");
                            // Six is used when the config is empty, lacks ad_cache_count or fails
                            // to parse.
                            int adCacheCount = 6;
                            if (!TextUtils.isEmpty(adAdvInfo)) {
                                try {
                                    JSONObject json = new JSONObject(adAdvInfo);
                                    if (json.has("ad_cache_count")) {
                                        adCacheCount = json.getInt("ad_cache_count");
                                    }
                                } catch (Exception e) {
                                    // keep the default cache count
                                }
                            }
                            jsonObject.put("ad_cache_count", adCacheCount);
                        }
                    } catch (Exception e) {
                        // If the lookup throws, ad_count is added as a fallback, alongside any
                        // count already put.
                        jsonObject.put("ad_count", adCount);
                    }
                } else {
                    jsonObject.put("ad_count", adCount);
                }
                jsonObject.put("support_video", true);
                jsonObject.put("load_type", loadType);
                placementArray.put(jsonObject);
            }
        } else {
            for (String placementId : placementIds) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("pos_id", Integer.valueOf(placementId));
                    jsonObject.put("ad_count", adCount);
                    // An offline count is requested only for load type 0 with cache ads disabled.
                    if (loadType == 0) {
                        if (!MadsConfig.isCacheAdEnabled(context)) {
                            jsonObject.put("ad_offline_count", MadsConfig.getOfflineAdCount(loadType));
                        }
                    }
                    jsonObject.put("support_video", true);
                    jsonObject.put("load_type", loadType);
                } catch (JSONException jsonException) {
                    AdUtils.warnLog("Mads.AdRequest", "#createPlacementInfo error :" + jsonException.getMessage());
                }
                placementArray.put(jsonObject);
            }
        }
        return placementArray;
    }

    /**
     * Collects cached native ads for every placement and reports each once with its modify time
     * and a category code. With cache ads enabled the code is 5 for preloadable ads, else 1;
     * otherwise 2 splash, 3 valid-duration, 4 full-screen, else 1. Load types other than 6 drop
     * valid-duration and full-screen ads first, so codes 3 and 4 only occur for load type 6.
     */
    public final JSONArray createExistedAds() throws JSONException {
        JSONArray existedArray = new JSONArray();
        ArrayList<AdItem> adArrayList = new ArrayList<>();
        for (String placementId : placementIds) {
            List<AdItem> list = AdCacheDatabase.getInstance().listNativeAds(placementId);
            if (!list.isEmpty()) {
                adArrayList.addAll(list);
            }
        }
        HashSet<String> existedAdKeys = new HashSet<>();
        for (AdItem ad : adArrayList) {
            if (loadType != 6 && ad.getValidDuration()) {
                continue;
            }
            if (loadType != 6 && ad.isFullScreenAd()) {
                continue;
            }
            // Key is id/pid, e.g. "12/101"; it is recorded only after the ad is emitted, so an ad
            // dropped by a later filter does not block a duplicate.
            String key = ad.getAdId() + "/" + ad.getPid();
            if (existedAdKeys.contains(key)) { // duplicate filter.
                continue;
            }
            if (MadsConfig.isCacheAdEnabled(context)) {
                if (loadType == 0 && !ad.isCacheSupported()) {
                    continue;
                }
            }
            JSONObject adObject = new JSONObject();
            adObject.put("", Integer.valueOf(ad.getAdId()));
            adObject.put("modify_time", ad.getModifyTime());
            adObject.put("", Integer.valueOf(ad.getPid()));
            int type;
            if (MadsConfig.isCacheAdEnabled(context)) {
                if (ad.isPreloadable()) {
                    type = 5;
                } else {
                    type = 1;
                }
            } else {
                if (ad.isSplashAd()) {
                    type = 2;
                } else if (ad.getValidDuration()) {
                    type = 3;
                } else if (ad.isFullScreenAd()) {
                    type = 4;
                } else {
                    type = 1;
                }
            }
            adObject.put("", type);
            existedArray.put(adObject);
            existedAdKeys.add(ad.getAdId() + "/" + ad.getPid());
        }
        return existedArray;
    }

    /*
     *  retry net post
     */
    public final HttpResponse postWithRetry(String url, Map<String, String> headers, String data) throws IOException {
        int retry = 0;
        IOException ex = new IOException();
        while (true) {
            String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            int retryCount = 2;
            if (!TextUtils.isEmpty(config)) {
                try {
                    retryCount = new JSONObject(config).optInt("retry_count", 2);
                } catch (Exception e) {
                    MathUtils.logException(e, new StringBuilder("#getRetryCount "), "MadsConfig");
                }
            }
            if (retry >= retryCount) {
                throw ex;
            }
            try {
                return AdUtils.okPost("get_ad", url, headers, data.getBytes(), connectTimeout, readTimeout);
            } catch (IOException ie) {
                ex = ie;
                retry++;
                AdUtils.warnLog("Mads.AdRequest", "#doRetryPost(): URL: " + url + ", Retry count:" + retry + " and exception:" + ex.toString());
                try {
                    // sleep retry delay
                    Random random = new Random(System.currentTimeMillis());
                    // Waits a random time below the configured delay. A non-positive delay makes
                    // nextInt throw, which is logged, so the loop goes on without waiting.
                    Thread.sleep(random.nextInt(MadsConfig.getMadsRetryDelay()));
                } catch (Exception e) {
                    AdUtils.warnLog("Mads.AdRequest", "#doRetryPost(): URL: " + url + ", Retry count:" + retry + " and exception:" + ex.toString());
                }
            }
        }
    }
}
