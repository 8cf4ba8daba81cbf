/*
 * Static helpers shared by the ad click and download paths. URL macros are filled in two layers:
 * replaceAllMacros first runs replaceUrlMacros for the time, then fills the device and advertising
 * ids, and replaceAdIds fills the ad's own values. Timeouts and limits are read through
 * AdUtils.getIntConfig with built-in defaults. Download tasks are looked up in AdStore's task map
 * under the store's lock, their state is read through DownloadCenter, and pause and resume go to
 * DownloadService. The stats methods build ordered maps and send them through StatsHelper, most of
 * them via send, which logs a failure instead of throwing.
 */
package app.applist2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import ad.util.AppContext;
import ad.util.DeviceIdUtils;
import ad.util.PrefStore;
import app.callback.AdUtils;
import app.download.DownloadCenter;
import app.download.DownloadController;
import app.parcel.AdTask;
import app.store.AdStore;
import app.stats.StatsHelper;
import reserve.check.ServiceBindCallback;
import san.o.setErrorMessage;
import san.service.DownloadService;

/**
 * Helpers of the ad clicks and downloads: tracker-URL macros, store-link tests, download timeouts,
 * screen sizes, and the stats events of the no-network guide, config pulls, ad loads and the
 * install/activation promotions.
 */
public class AdDownloadHelper {

    /** Macros a tracker or landing URL may hold, filled in on the device before it is sent. */
    public static final String MACRO_TIMESTAMP = "__TS__";
    public static final String MACRO_DEVICE_ID = "__DID__";
    public static final String MACRO_GAID = "__GAID__";
    public static final String MACRO_AD_ID = "__ADID__";
    /**
     * Only replaceAdIds replaces this macro, and it URI-encodes the value so a whole landing URL
     * can sit inside one query parameter.
     */
    public static final String MACRO_LANDING_URL = "__LANDINGURL__";

    public static boolean isPlayStoreUrl(String url) {
        // The prefix test is case-sensitive and accepts only these three prefixes, so a
        // play.google.com link without /store gives false; null and empty also give false.
        return !TextUtils.isEmpty(url) && (url.startsWith("market://")
                || url.startsWith("https://play.google.com/store") || url.startsWith("http://play.google.com/store"));
    }

    /** Fills the time macro. */
    public static String replaceUrlMacros(String url) {
        // A URL without the time macro comes back as the same string, and null or empty comes back
        // unchanged.
        if (TextUtils.isEmpty(url) || !url.contains(MACRO_TIMESTAMP)) {
            return url;
        }
        // Every occurrence gets the same millisecond value, because the time is read once for the
        // whole replace.
        return url.replace(MACRO_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
    }

    /** Fills the time and device macros. */
    public static String replaceAllMacros(String url) {
        url = replaceUrlMacros(url);
        // Without an application context the device macros are left in place, though the time
        // macro has already been filled.
        if (TextUtils.isEmpty(url) || AppContext.context == null) {
            return url;
        }
        if (url.contains(MACRO_DEVICE_ID)) {
            // String.valueOf turns a null id into the text "null", so the macro is still replaced
            // rather than failing.
            url = url.replace(MACRO_DEVICE_ID, String.valueOf(DeviceIdUtils.getDeviceId(AppContext.context)));
        }
        if (url.contains(MACRO_GAID)) {
            url = url.replace(MACRO_GAID, String.valueOf(DeviceIdUtils.getGaid(AppContext.context)));
        }
        return url;
    }

    /** Fills the ad's own macros: its id and its landing URL. */
    public static String replaceAdIds(String url, String adId, String landingUrl) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (adId != null) {
            url = url.replace(MACRO_AD_ID, adId);
        }
        if (landingUrl != null) {
            url = url.replace(MACRO_LANDING_URL, android.net.Uri.encode(landingUrl));
        }
        return url;
    }

    public static int getConnectTimeout() {
        // Both timeouts default to 30000 when the config holds no value.
        return AdUtils.getIntConfig(AppContext.context, "download_connect_timeout", 30000);
    }

    public static int getReadTimeout() {
        return AdUtils.getIntConfig(AppContext.context, "download_read_timeout", 30000);
    }

    /** Interval (ms) between two uploads of successfully preloaded ads. */
    public static long getSuccResDelta(Context context) {
        // The config holds seconds, so the default 3600 gives 3600000 ms. Multiplying by 1000L
        // makes the product a long, so large configured values don't overflow an int.
        return AdUtils.getIntConfig(context, "succ_res_delta", 3600) * 1000L;
    }

    /** How often an auto-download dialog may be shown for a level. */
    public static int getAutoDownloadLimit(int level) {
        // The key carries the level, so level 2 reads auto_download_limit_2; the default is 3.
        return AdUtils.getIntConfig(AppContext.context, "auto_download_limit_" + level, 3);
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than an app context, and adds 0.5 before the int
        // cast to round to nearest: 10 dp at density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // A null context falls back to the system resources.
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().widthPixels;
    }

    public static PrefStore getPrefs() {
        // Each call builds a new PrefStore over the named file, so no instance is held between
        // calls.
        return new PrefStore(AppContext.context, "pause_list");
    }

    public static PrefStore getReserveSettings() {
        return new PrefStore(AppContext.context, "reserve_settings");
    }

    /** Whether the package is in the ';'-separated "pause_list" of downloads paused for the network. */
    public static boolean isPausedPackage(String packageName) {
        // Entries are matched whole after splitting on ';', so com.a does not match com.a.b.
        return Arrays.asList(getPrefs().getString("pause_list", "").split(";")).contains(packageName);
    }

    public static void addPausePackage(String packageName) {
        // A package already listed is not added again, and the first entry is written without a
        // leading ';': adding a and then b to an empty list gives a;b.
        if (!isPausedPackage(packageName)) {
            String list = getPrefs().getString("pause_list", "");
            getPrefs().putString("pause_list", list.isEmpty() ? packageName : list + ";" + packageName, true);
        }
    }

    // Downloads

    /** The download controller of the SDK (the download service's client); auto-resume drives it. */
    public static DownloadController registeredListener = new setErrorMessage();

    /** Binds the download service: the callback gets the controller and hears the task events. */
    public static void bindDownloadService(ServiceBindCallback callback, boolean sticky) {
        // The callback is invoked at once on the calling thread with the shared
        // registeredListener.
        callback.onServiceConnected(registeredListener);
    }

    /** The id of the download task of a URL. */
    public static String buildTaskId(String url) {
        // The id is the URL's String.hashCode in decimal, so the same URL always gives the same id
        // and its task can be found again from the URL.
        return String.valueOf(url.hashCode());
    }

    /** The download task of a package, URL or task id; null for none. */
    public static AdTask findTask(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        AdStore store = AdStore.getInstance();
        // Walks store.tasks while holding the store's monitor. The first task whose package name,
        // URL or id equals the key, or whose id equals the key's hashed task id, is returned.
        synchronized (store) {
            for (AdTask task : store.tasks.values()) {
                if (key.equals(task.packageName) || key.equals(task.url) || key.equals(task.id)
                        || buildTaskId(key).equals(task.id)) {
                    return task;
                }
            }
        }
        return null;
    }

    /** The DownloadCenter state of the download of a package or URL, -1 when there is none. */
    public static int getDownloadState(String key) {
        AdTask task = findTask(key);
        // -1 stands for no task; otherwise DownloadCenter derives the state from the task.
        return task == null ? -1 : DownloadCenter.stateOf(task);
    }

    public static boolean isDownloadComplete(String key) {
        return getDownloadState(key) == DownloadCenter.STATE_DOWNLOADED;
    }

    public static String getTaskPackageName(AdTask task) {
        return task == null ? null : task.packageName;
    }

    /** Pauses a download for the network (not by the user). */
    public static void pauseTask(String taskId) {
        DownloadService.pauseTask(taskId, true);
    }

    public static void resumeTask(String taskId) {
        DownloadService.resumeTask(taskId);
    }

    // Stats

    public static void statsNoNetShow(String sessionId, String adId, String spotId, String placementId, int type) {
        // LinkedHashMap keeps the fields in insertion order for the event, and null arguments are
        // put as they are.
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("session_id", sessionId);
        map.put("ad_id", adId);
        map.put("spot_id", spotId);
        map.put("placement_id", placementId);
        map.put("type", String.valueOf(type));
        send("Mads_NoNetShow", map);
    }

    public static void statsPullResult(Context context, String code, String appId, long duration) {
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("app_id", appId);
        map.put("duration", String.valueOf(duration));
        // Sent through StatsHelper directly, unlike the events routed through send, so an
        // exception here reaches the caller.
        StatsHelper.sendEvent(context, "AD_CloudPullResult", map);
    }

    public static void statsLoadFilter(Context context, String reason, String configType, int adsType, String action) {
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("reason", reason);
        map.put("config_type", configType);
        map.put("ads_type", String.valueOf(adsType));
        map.put("action", action);
        StatsHelper.sendEvent(context, "AD_LoadFilter", map);
    }

    public static void statsMadsResult(String requestId, String result, String message, String adIds, String posIds,
                                       String posIdsText, int code, String detail, long cost, String loadType) {
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("request_id", requestId);
        map.put("result", result);
        map.put("msg", message);
        map.put("ad_ids", adIds);
        map.put("pos_ids", posIds);
        map.put("pos_ids_text", posIdsText);
        map.put("code", String.valueOf(code));
        map.put("detail", detail);
        map.put("cost", String.valueOf(cost));
        map.put("load_type", loadType);
        send("Mads_Result", map);
    }

    public static void statsProInstallShow(String portal, String packageName, boolean success, String error) {
        // The install and active pairs differ only in event name: shows pass their own result and
        // error, clicks pass an action, and closes pass neither.
        statsPromotion("Pro_InstallShow", portal, packageName, success, error, null);
    }

    public static void statsProInstallClick(String portal, String packageName, String action) {
        statsPromotion("Pro_InstallClick", portal, packageName, true, null, action);
    }

    public static void statsProInstallClose(String portal, String packageName) {
        statsPromotion("Pro_InstallClose", portal, packageName, true, null, null);
    }

    public static void statsProActiveShow(String portal, String packageName, boolean success, String error) {
        statsPromotion("Pro_ActiveShow", portal, packageName, success, error, null);
    }

    public static void statsProActiveClick(String portal, String packageName, String action) {
        statsPromotion("Pro_ActiveClick", portal, packageName, true, null, action);
    }

    public static void statsProActiveClose(String portal, String packageName) {
        statsPromotion("Pro_ActiveClose", portal, packageName, true, null, null);
    }

    private static void statsPromotion(String event, String portal, String packageName, boolean success,
                                       String error, String action) {
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("portal", portal);
        map.put("pkg", packageName);
        map.put("result", success ? "success" : "failed");
        // The error and action keys appear only when they are non-null, so a close event carries
        // just portal, pkg and result=success.
        if (error != null) {
            map.put("error", error);
        }
        if (action != null) {
            map.put("action", action);
        }
        send(event, map);
    }

    private static void send(String event, HashMap<String, String> map) {
        // Any exception from sending is logged under AD.DownloadHelper with the event name and
        // then dropped, so a stats failure does not stop the caller.
        try {
            StatsHelper.sendEvent(AppContext.context, event, map);
        } catch (Exception e) {
            AdUtils.warnLog("AD.DownloadHelper", event + " not sent: " + e);
        }
    }
}
