/*
 * Schedules ad preloading. preloadAdvanceAds checks connectivity, a per-process minimum interval
 * and a persistent throttle, then downloads resources for ads already in the local cache database.
 * It then gathers pos ids, splits them into groups and hands the groups to an AdvancePreloadTask
 * on the TaskExecutor. Intervals and group size come from the JSON config string
 * "ad_advance_info", with hard-coded defaults when a key is missing or the string does not parse.
 * lastPreloadTime is static state shared by every call in the process and is set only when a
 * preload task is actually scheduled. addRemoveAd is a separate helper that builds a "del_<type>"
 * removal entry in a JSON object.
 */
package app.advance;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.ads.core.TaskExecutor;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ad.util.AppContext;
import ad.util.MultiValueMap;
import ad.util.SourceDownloadUtils;
import ad.cache.AdCacheDatabase;
import ad.cache.MadsHelper;
import app.applist2.AdDownloadHelper;
import app.applist2.UploadThrottle;
import app.callback.AdUtils;
import app.mads.MadsConfig;
import ads.request.AdItem;
import ads.stats.MadsStats;

import org.json.JSONObject;

public class AdvanceManager {

    public static AdvanceManager instance;
    /**
     * Wall-clock millis of the last scheduled preload; 0 means none has been scheduled in this
     * process, which lets the first foreground call skip the interval check.
     */
    public static long lastPreloadTime;

    /**
     * Double-checked creation: the unlocked null test avoids taking the lock once the instance
     * exists, and the second test inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static AdvanceManager getInstance() {
        if (instance == null) {
            synchronized (AdvanceManager.class) {
                if (instance == null) {
                    instance = new AdvanceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 下载预加载广告的本地资源文件
     */
    public static void downloadAdvanceAdsResource(boolean force, String action) {
        // Runs on the calling thread. The "AD_ADVANCE_RES" throttle takes both intervals from
        // getSuccResDelta, the second being half the first, e.g. 7200000 gives 3600000.
        Context context = AppContext.context;
        //确定是否满足下载资源频控要求
        UploadThrottle throttle = UploadThrottle.create(context, "AD_ADVANCE_RES", AdDownloadHelper.getSuccResDelta(context), AdDownloadHelper.getSuccResDelta(context) / 2);
        // force bypasses only the throttle check; the outcome is still reported to the throttle
        // below.
        if (!throttle.isAllowed() && !force) {
            return;
        }

        AdCacheDatabase cacheDatabase = AdCacheDatabase.getInstance();
        List<AdItem> adsList;
        try {
            // The readable handle is stored on the database object's field as well as used locally
            // for the ad query.
            SQLiteDatabase db = cacheDatabase.database = cacheDatabase.getReadableDatabase();
            adsList = cacheDatabase.madsAdTable.getAllAds(db);
        } catch (Exception e) {
            AdUtils.logErrorWithTrace("DB.Mads.Database", "getAllMadsAds Ad error", e);
            // A read failure is treated like an empty table, so it ends in the early return below
            // that reports a failed result to the throttle.
            adsList = Collections.emptyList();
        }
        if (null == adsList || adsList.size() == 0) {
            AdUtils.logDebug("Advance.Manager", "#downloadAdvanceAdsResource return for adsList is null");
            throttle.onResult(false);
            return;
        }

        // Keep-alive brackets the whole download loop; start and stop use the same tag, so they
        // must stay paired.
        AdUtils.startKeepAlive(AppContext.context, "advance_download_resources");
        for (AdItem adItemModel : adsList) {

            // Each valid ad gets its URLs preloaded, the ad preloaded and its resources cached,
            // and app-install ads also fetch their VAST XML. An exception from one ad is caught so
            // the loop continues with the next.
            if (null != adItemModel && adItemModel.isValid()) {
                try {
                    SourceDownloadUtils.preloadAllUrls(adItemModel);
                    SourceDownloadUtils.preloadAd(adItemModel);
                    SourceDownloadUtils.cacheAdResources(adItemModel);
                    if (MadsHelper.isAppInstallAd(adItemModel)) {
                        AdUtils.downloadVastXml(AppContext.context, adItemModel, adItemModel.getAdId(), true, null);
                    }
                } catch (Exception e) {
                }
            }
        }
        AdUtils.stopKeepAlive(AppContext.context, "advance_download_resources");
        // Reached only when the list is non-empty, so the throttle is told the run succeeded
        // regardless of individual download errors.
        throttle.onResult(null != adsList && !adsList.isEmpty());
    }

    /**
     * Appends posIds to the semicolon-separated list under key "del_"+type and creates the JSON
     * object when it is null; e.g. type 3 with existing "a;b" and posIds "c" stores "a;b;c".
     * requireNonNull sits outside the try, so a null manager throws instead of returning null,
     * while JSON errors return null.
     */
    public static JSONObject addRemoveAd(AdvanceManager advanceManager, JSONObject json, int type, String posIds) {
        Objects.requireNonNull(advanceManager);
        try {
            if (json == null) {
                json = new JSONObject();
            }
            String removeIds = json.optString("del_" + type, "");
            if (!TextUtils.isEmpty(removeIds)) {
                removeIds += ";" + posIds;
            } else {
                removeIds = posIds;
            }
            json.put("del_" + type, removeIds);
            return json;
        } catch (Exception e) {
           MathUtils.logException(e, MathUtils.newBuilder("#addRemoveAd: "), "Advance.Manager");
            return null;
        }
    }

    /**
     * 预加载广告
     */
    public void preloadAdvanceAds(String action, boolean isBackground) {
        MathUtils.logMessage("#preloadAdvanceAds action:", action, "Advance.Manager");
        boolean isCacheAdEnabled = MadsConfig.isCacheAdEnabled(AppContext.context);
        // 7 when cache ads are enabled, else 6; it selects the "lgc_" group-size key and is the
        // load type handed to the task.
        int adsType = isCacheAdEnabled ? 7 : 6;

        // Without a connection nothing runs, not even resource downloads, and the filter stat is
        // logged with reason "network".
        if (!AdUtils.isConnected(AppContext.context)) {
            AdDownloadHelper.statsLoadFilter(AppContext.context, "network", "", 7, action);
            return;
        }

        // Foreground calls after an earlier scheduled preload must wait config_update_interval ms
        // (default 60000, one minute); background calls and the first call in a process skip this.
        // Math.abs keeps a backward clock change from giving a negative span. Example: a last
        // preload 30000 ms ago under the default interval returns here.
        if (!isBackground && lastPreloadTime != 0) {
            //防止一次启动连续预加载
            long timeSpan = Math.abs(System.currentTimeMillis() - lastPreloadTime);
            long configUpdateInterval = 1 * 60 * 1000;
            String jsonString = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_advance_info");
            try {
                JSONObject advanceInfo = new JSONObject(jsonString);
                configUpdateInterval = advanceInfo.optLong("config_update_interval", 1 * 60 * 1000);
            } catch (Exception e) {
               MathUtils.logException(e, MathUtils.newBuilder("#getConfigUpdateInterval"), "AdvanceConfig");
            }
            if (timeSpan < configUpdateInterval) {
                AdDownloadHelper.statsLoadFilter(AppContext.context, "preload too frequency", "", adsType, action);
                AdUtils.logDebug("Advance.Manager", "advance preload is too frequently");
                return;
            }
        }

        //下载预加载广告的本地资源文件
        downloadAdvanceAdsResource(false, action);

        // At most one of these lists is filled: cacheAdIds in the cache branch, offlinePosIds in
        // the other, each only when its throttle allows or isBackground is set.
        List<String> offlinePosIds = null;
        List<String> cacheAdIds = null;

        // Cache branch: success and failure intervals default to 43200000 ms (12 hours). A missing
        // key, an empty config or unparsable JSON each fall back to that default.
        if (isCacheAdEnabled) {
            Context context = AppContext.context;
            // 默认 12 小时
            String succInfo = AdUtils.getStringConfigOrEmpty(context, "ad_advance_info");
            long succCacheSilenceDelta;
            if (!TextUtils.isEmpty(succInfo)) {
                try {
                    JSONObject advanceInfo = new JSONObject(succInfo);
                    if (advanceInfo.has("succ_cachead_delta")) {
                        succCacheSilenceDelta = advanceInfo.getLong("succ_cachead_delta");
                    } else {
                        succCacheSilenceDelta = 43200000L;
                    }
                } catch (Exception e) {
                    succCacheSilenceDelta = 43200000L;
                }
            } else {
                succCacheSilenceDelta = 43200000L;
            }
            // For "PushWakeup" the push key overrides the interval read above; if that key is
            // absent the interval returns to the default, not to succ_cachead_delta.
            if (action != null && action.equals("PushWakeup")) {
                String pushInfo = AdUtils.getStringConfigOrEmpty(context, "ad_advance_info");
                if (!TextUtils.isEmpty(pushInfo)) {
                    try {
                        JSONObject advanceInfo = new JSONObject(pushInfo);
                        if (advanceInfo.has("succ_precachepush_delta")) {
                            succCacheSilenceDelta = advanceInfo.getLong("succ_precachepush_delta");
                        } else {
                            succCacheSilenceDelta = 43200000L;
                        }
                    } catch (Exception e) {
                        succCacheSilenceDelta = 43200000L;
                    }
                } else {
                    succCacheSilenceDelta = 43200000L;
                }
            }
            String failInfo = AdUtils.getStringConfigOrEmpty(context, "ad_advance_info");
            long failCacheSilenceDelta;
            if (!TextUtils.isEmpty(failInfo)) {
                try {
                    JSONObject advanceInfo = new JSONObject(failInfo);
                    if (advanceInfo.has("fail_cachead_delta")) {
                        failCacheSilenceDelta = advanceInfo.getLong("fail_cachead_delta");
                    } else {
                        failCacheSilenceDelta = 43200000L;
                    }
                } catch (Exception e) {
                    failCacheSilenceDelta = 43200000L;
                }
            } else {
                failCacheSilenceDelta = 43200000L;
            }
            //缓存广告位请求频控
            UploadThrottle throttle = UploadThrottle.create(context, "AD_ADVANCE_PRE_CACHE", succCacheSilenceDelta, failCacheSilenceDelta);
            // isBackground forces the fetch even when throttled. The run is reported to the
            // throttle as a success as soon as ids are fetched, before any request is made.
            if (throttle.isAllowed() || isBackground) {
                // Reads the same getOfflinePosIds source as the offline branch; only the tag and
                // throttle key differ.
                cacheAdIds = MadsConfig.getOfflinePosIds();
                AdUtils.logDebug("Advance.Manager", MathUtils.newBuilder("Balancer cache posIds size is: ").append(cacheAdIds.size()).toString());
                throttle.onResult(true);
            }
        } else {
            // Offline branch mirrors the cache branch with succ_offline_delta,
            // succ_offlinepush_delta and fail_offline_delta, defaulting to 28800000 ms (8 hours),
            // and it logs parse errors.
            Context context = AppContext.context;
            // 默认 8 小时
            String succInfo = AdUtils.getStringConfigOrEmpty(context, "ad_advance_info");
            long succOfflineSilenceDelta;
            if (!TextUtils.isEmpty(succInfo)) {
                try {
                    JSONObject advanceInfo = new JSONObject(succInfo);
                    if (advanceInfo.has("succ_offline_delta")) {
                        succOfflineSilenceDelta = advanceInfo.getLong("succ_offline_delta");
                    } else {
                        succOfflineSilenceDelta = 28800000L;
                    }
                } catch (Exception e) {
                    MathUtils.logException(e, MathUtils.newBuilder("#getOfflineSilenceIfSuccess"), "AdvanceConfig");
                    succOfflineSilenceDelta = 28800000L;
                }
            } else {
                succOfflineSilenceDelta = 28800000L;
            }
            if (action != null && action.equals("PushWakeup")) {
                String pushInfo = AdUtils.getStringConfigOrEmpty(context, "ad_advance_info");
                if (!TextUtils.isEmpty(pushInfo)) {
                    try {
                        JSONObject advanceInfo = new JSONObject(pushInfo);
                        if (advanceInfo.has("succ_offlinepush_delta")) {
                            succOfflineSilenceDelta = advanceInfo.getLong("succ_offlinepush_delta");
                        } else {
                            succOfflineSilenceDelta = 28800000L;
                        }
                    } catch (Exception e) {
                        MathUtils.logException(e, MathUtils.newBuilder("#getOfflinePushSilenceIfSuccess"), "AdvanceConfig");
                        succOfflineSilenceDelta = 28800000L;
                    }
                } else {
                    succOfflineSilenceDelta = 28800000L;
                }
            }
            String failInfo = AdUtils.getStringConfigOrEmpty(context, "ad_advance_info");
            long failOfflineSilenceDelta;
            if (!TextUtils.isEmpty(failInfo)) {
                try {
                    JSONObject advanceInfo = new JSONObject(failInfo);
                    if (advanceInfo.has("fail_offline_delta")) {
                        failOfflineSilenceDelta = advanceInfo.getLong("fail_offline_delta");
                    } else {
                        failOfflineSilenceDelta = 28800000L;
                    }
                } catch (Exception e) {
                    MathUtils.logException(e, MathUtils.newBuilder("#getOfflineSilenceIfFail"), "AdvanceConfig");
                    failOfflineSilenceDelta = 28800000L;
                }
            } else {
                failOfflineSilenceDelta = 28800000L;
            }
            //离线广告位请求频控
            UploadThrottle throttle = UploadThrottle.create(context, "AD_ADVANCE_OFFLINE", succOfflineSilenceDelta, failOfflineSilenceDelta);
            if (throttle.isAllowed() || isBackground) {
                offlinePosIds = MadsConfig.getOfflinePosIds();
                AdUtils.logDebug("Advance.Manager", MathUtils.newBuilder("Balancer offline posIds size is: ").append(offlinePosIds.size()).toString());
                throttle.onResult(true);
            }
        }

        // Each pos id is added with the tag of the list it came from; the tags travel to the task
        // as posTypes for the request builder.
        MultiValueMap<String> posIdsMap = new MultiValueMap<>();
        if (null != offlinePosIds) {
            for (String posId : offlinePosIds) {
                posIdsMap.putAppend(posId, "OFFLINE");
            }
        }
        if (null != cacheAdIds && cacheAdIds.size() > 0) {
            for (String posId : cacheAdIds) {
                posIdsMap.putAppend(posId, "NEWCACHE");
            }
        }

        // An empty map means the throttle denied or the id list was empty. Only the "frequency"
        // filter stat is logged and lastPreloadTime stays unchanged, so the next foreground call
        // is not held back by the interval check.
        if (posIdsMap.isEmpty()) {
            //频控
            AdDownloadHelper.statsLoadFilter(AppContext.context, "frequency", "", 7, action);
        } else {

            // Only one list is set per call, so the stat type comes from whichever branch ran.
            String configType = "";
            if (null != offlinePosIds && !offlinePosIds.isEmpty()) {
                configType = "OFFLINE_";
            }
            if (null != cacheAdIds && !cacheAdIds.isEmpty()) {
                configType = MathUtils.concat(configType, "CACHE");
            }
            AdDownloadHelper.statsLoadFilter(AppContext.context, "none", configType, 7, action);

            // Set at scheduling time, so the interval check counts from scheduling, not from
            // request completion.
            lastPreloadTime = System.currentTimeMillis();

            Context context = AppContext.context;
            int size = posIdsMap.size();
            HashMap<String, Long> timeCache = MadsStats.timeCache;
            // The preload-start stat carries the map size and is sent only when cloud config
            // permits.
            if (!MadsConfig.isAllowMadsPreloadStats()) {
                AdUtils.logVerbose("Stats.Mads", "#statsAdPreloadStart cloud config not allow to stats");
            } else {
                HashMap<String, String> mMadsParams = new HashMap<>();
                mMadsParams.put("idsSize", "" + size);
                MadsStats.reportEvent(context, "Mads_Preload_Start", mMadsParams);
            }

            String jsonString = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_advance_info");
            // Group size comes from "lgc_6" or "lgc_7" in the config, default 10.
            int loadGroupCount = 10;

            try {
                JSONObject advanceInfo = new JSONObject(jsonString);
                String key = "lgc_" + adsType;
                loadGroupCount = advanceInfo.optInt(key, 10);
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("#getLoadGroupCount"), "AdvanceConfig");
            }
            ArrayList posIdGroups = new ArrayList();
            List<String> gPosIds = new ArrayList<>();
            //获取广告位以及广告位类型
            Set<Map.Entry<String, List<String>>> entries = posIdsMap.entrySet();
            int currGroupCount = 0;

            StringBuilder sb = MathUtils.newBuilder("preloadAndSaveAds ");
            // Splits pos ids into groups of loadGroupCount: with 10 and 23 entries, two groups of
            // 10 are flushed in the loop and the remaining 3 after it. A count of 0 or less makes
            // the test true after every increment, giving one id per group.
            for (Map.Entry<String, List<String>> entry : entries) {
                currGroupCount++;
                gPosIds.add(entry.getKey().toString());
                // Not to apply too many ids in one batch
                if (currGroupCount >= loadGroupCount) {
                    // A copy is stored because gPosIds is cleared and reused for the next group.
                    posIdGroups.add(new ArrayList(gPosIds));
                    gPosIds.clear();
                    currGroupCount = 0;
                }

                sb.append("[PosId=");
                sb.append(entry.getKey());
                sb.append(" posType=");
                sb.append(entry.getValue());
                sb.append("]");
            }
            if (AdUtils.isLogEnabled()) {
                AdUtils.logDebug("Advance.Manager", sb.toString());
            }
            // Adds the last partial group; this is skipped when the entry count is an exact
            // multiple of the group size.
            if (!gPosIds.isEmpty()) {
                posIdGroups.add(new ArrayList(gPosIds));
            }
            // Requests run off the calling thread; offlinePosIds is passed so the task can hand it
            // to handleUnexistedIds with each response.
            TaskExecutor.getInstance().execute(new AdvancePreloadTask("Advance.preloadAndSaveAds", posIdGroups, posIdsMap, adsType, offlinePosIds), 2);
        }
    }
}
