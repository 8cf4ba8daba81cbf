/*
 * Reports ad lifecycle events as string maps sent through StatsHelper: deep-link outcomes, load
 * results, clicks, shows, resource retries and readiness, and preloads. Click and show reports
 * share fillCommonParams. It copies identifiers, creative classification, landing-page status,
 * device info and a JSON extras field from an AdItem into the map before the event-specific keys
 * are added. Most reporters catch Exception and log it through MathUtils.logException.
 * reportPreloadResult has no catch and instead returns early when cloud config disallows it or the
 * space id is empty.
 */
package ads.stats;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import ad.util.AppContext;
import ad.util.PackageUtils;
import ads.request.AdDeepLink;
import ads.request.AdItem;
import app.ads.device.DeviceFlags;
import app.callback.AdUtils;
import app.mads.MadsConfig;
import app.stats.StatsHelper;
import ad.cache.MadsHelper;
import app.util.MathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MadsStats {

    private static final String TAG = "Stats.Mads";

    public static final HashMap<String, Long> timeCache = new HashMap<>();

    public static void reportDeepLinkResult(
            String placementId, String pid, String sspPid, String source, String creativeId,
            String deepLinkPortal, String result, String failReason, String pkgName, String uri) {
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("", placementId);
            map.put("", pid);
            map.put("pid", sspPid);
            map.put("placement_id", source);
            map.put("creativeid", creativeId);
            map.put("deeplink_portal", deepLinkPortal);
            map.put("deeplink_result", result);
            map.put("fail_reason", failReason);
            // The timestamp is the wall-clock time when the report is built, not when the deep
            // link was attempted.
            map.put("", System.currentTimeMillis() + "");
            map.put("pkgName", pkgName);
            map.put("deeplinkurl", uri);
            reportEvent(AppContext.context, "Mads_Deeplink_Result", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsDeepLinkResult error : "), TAG);
        }
    }

    public static void reportLoadResult(
            boolean success, String pid, String sspPid, String source, boolean hasFill,
            int errorCode, String msg, String dataFrom, long duration, String statsSource) {
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("success", success + "");
            map.put("placement_id", pid);
            map.put("has_fill", hasFill + "");
            map.put("", errorCode + "");
            map.put("msg", msg);
            // Adds the current ad request URL as "host", then device info keyed by statsSource, so
            // load events from different sources share one format.
            map.put("host", MadsHelper.getAdRequestUrl());
            map.put("portal", dataFrom);
            map.put("duration", duration + "");
            map.put("", sspPid);
            map.put("", source);
            StatsHelper.addDeviceInfo(statsSource, map);
            reportEvent(AppContext.context, "Mads_LoadResult", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsMadsResult error : "), TAG);
        }
    }

    public static void reportLoadResultSimple(
            boolean isSuc, String pid, String sspPid, String source, boolean hasFill,
            int errorCode, String msg, String dataFrom, long duration) {
        // Fixes statsSource to "-2" for callers that have no stats source of their own.
        reportLoadResult(isSuc, pid, sspPid, source, hasFill, errorCode, msg, dataFrom, duration, "-2");
    }

    public static void reportClick(int value, int type, AdItem adItem, String reportSource, long cost) {
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            // Common AdItem fields go in first, and the click-specific keys follow. A null adItem
            // throws inside fillCommonParams and is caught by the catch below, so no event is
            // sent.
            fillCommonParams(adItem, map);
            map.put("result", value + "");
            map.put("duration", cost + "");
            map.put("trig", type + "");
            map.put("sourcetype", reportSource);
            reportEvent(AppContext.context, "Mads_Click", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsMadsClick error : "), TAG);
        }
    }

    public static void reportShow(AdItem adItem) {
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            fillCommonParams(adItem, map);
            // The show event also records the version string returned by
            // PackageUtils.getGpVersion.
            String gpVersion = PackageUtils.getGpVersion(AppContext.context);
            map.put("gp_version", gpVersion);
            reportEvent(AppContext.context, "Mads_Show", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsMadsShow error : "), TAG);
        }
    }

    public static void reportRetryResult(boolean isSuccess, String pid, String sspPid, String creativeId, long startTime) {
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("result", isSuccess ? "1" : "0");
            map.put("placement_id", pid);
            map.put("", sspPid);
            map.put("creative_id", creativeId);
            // Math.abs keeps the duration non-negative even if startTime is later than now. For
            // example, a startTime 1200 ms before now gives "1200".
            map.put("duration", Math.abs(System.currentTimeMillis() - startTime) + "");
            reportEvent(AppContext.context, "Mads_ResRetryResult", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsMadsRetryResult error : "), TAG);
        }
    }

    public static void reportResReadyStatus(boolean isSuccess, String pid, String sspPid, String creativeId,
                                            boolean isFormDb, String type) {
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("result", isSuccess ? "1" : "0");
            map.put("placement_id", pid);
            map.put("", sspPid);
            map.put("creative_id", creativeId);
            map.put("if_offline", isFormDb ? "1" : "0");
            map.put("type", type);

            // Goes through StatsHelper.onRandomEvent rather than reportEvent, so this event
            // follows a different send path than the others and is logged separately on the next
            // line.
            StatsHelper.onRandomEvent(AppContext.context, "Mads_ResReadyStatus", map);
            AdUtils.logDebug(TAG, "#onRandomEvent[Mads_ResReadyStatus]  Info = " + map.toString());
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsMadsResultFormDB error : "), TAG);
        }
    }

    public static void fillCommonParams(AdItem adItem, HashMap<String, String> map) {
        map.put("", adItem.getAdSpaceId());
        AdDeepLink deepLinkInfo = adItem.getDeepLink();
        // A missing deep link is reported as an empty package name instead of being left out.
        map.put("pkgName", deepLinkInfo == null ? "" : deepLinkInfo.getPkgName());
        map.put("pid", adItem.getPlacementId());
        map.put("placement_id", adItem.getPlacementId());
        map.put("creative_id", adItem.getCreativeId());
        map.put("adtype", MadsHelper.isDownloadAd(adItem) ? "jstag" : "native");
        map.put("", System.currentTimeMillis() + "");
        map.put("", adItem.getPortal());
        map.put("", adItem.getRequestId());
        map.put("", adItem.getPosition() + "");
        map.put("did", adItem.getDid() + "");
        map.put("cpiparam", adItem.getCpiParam());
        map.put("offline", adItem.isOffline() ? "1" : "0");

        // "0" means no landing page info, "1" means the landing page is loaded, and "2" means info
        // exists but is not loaded.
        String landingPageStatus = "0";
        if (adItem.getLandingPageInfo() != null) {
            landingPageStatus = adItem.getLandingPageInfo().loaded ? "1" : "2";
        }
        map.put("lpstatus", landingPageStatus);
        map.put("formatid", adItem.getFormatId() + "");

        // The checks run in order and the first match wins. A download ad that is neither
        // supported nor app-install keeps the default "jstag", and any other non-download ad
        // becomes "image".
        String creativeType = "jstag";
        if (MadsHelper.isSupportedAd(adItem)) {
            creativeType = "video";
        } else if (MadsHelper.isAppInstallAd(adItem)) {
            creativeType = "vast";
        } else if (!MadsHelper.isDownloadAd(adItem)) {
            creativeType = "image";
        }
        map.put("creative_type", creativeType);
        // Device info is added after the ad fields and before the JSON extras.
        StatsHelper.addDeviceInfo(adItem.getStatsSource(), map);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", adItem.getExtraJson());
            int jumpType = adItem.getJumpType();
            // The flag passed in is the negation of DeviceFlags.isRestricted(); the config call
            // decides the final value.
            boolean isOpenInnerXZ = MadsConfig.isFunctionEnabledWithFlag("", !DeviceFlags.isRestricted());
            jsonObject.put("jump_type", String.valueOf(jumpType));
            jsonObject.put("open_inner_xz", isOpenInnerXZ ? "true" : "false");
            // ad_cache is stored as a JSON boolean, while jump_type and open_inner_xz are stored
            // as strings.
            jsonObject.put("ad_cache", adItem.isCached());
            // If building the JSON throws JSONException, the map keeps every key above and simply
            // has no "exfo" entry.
            map.put("exfo", jsonObject.toString());
        } catch (JSONException e) {
            //ignore
        }
    }

    public static void reportPreloadResult(Context context, String spaceId, List<String> successIds) {
        // The cloud-config check comes before the spaceId check, so a disallowed config returns
        // early even for a valid space id.
        if (!MadsConfig.isAllowMadsPreloadStats()) {
            AdUtils.logVerbose(TAG, "#statsAdPreloadResult cloud config not allow to stats");
            return;
        }

        if (TextUtils.isEmpty(spaceId)) {
            return;
        }

        // Uses a plain HashMap, so key order in the debug log is not guaranteed here.
        HashMap<String, String> map = new HashMap<>();
        map.put("", spaceId);
        // A null list is sent as the literal "null", and a list becomes its toString form, for
        // example "[a, b]".
        map.put("succeed_ids", successIds == null ? "null" : successIds.toString());
        reportEvent(context, "Mads_Preload_Result", map);
    }

    public static void reportEvent(Context context, String action, HashMap<String, String> map) {
        StatsHelper.sendEvent(context, action, map);
        // Same send-then-log order as the CommonStats version, but with this class's tag and
        // without the "Info =" prefix.
        AdUtils.logDebug(TAG, "#onEvent[" + action + "] " + map.toString());
    }
}
