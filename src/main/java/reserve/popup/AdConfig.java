package reserve.popup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import ads.request.AdItem;
import app.callback.DownloadRequest;
import app.parcel.AdTask;
import app.proxy.DownloadProxy;

/**
 * Pre-registration ("reserve") and download of the apps of ads: turns an ad into a reserve
 * record and shows its popup, and starts the APK download of an ad or a reserve.
 */
public class AdConfig {

    /** Counters the reserve check mixes; seqA stays even and seqB odd on the normal path. */
    public static int seqA = 0;
    public static int seqB = 1;

    /** The reserve settings the server sent last (download_cond, auto_reservation, ...). */
    public static Map<String, String> configMap = new HashMap<>();

    public interface StatusCallback {
        void onDownloadStatus(int downloadStatus, String packageName);
    }

    public static void trackEvent(String event) {
        Log.d("Ad.Reserve.Helper", "event " + event);
    }

    /** The reserve record of an ad: its app, its release time and its campaign. */
    public static AdInfo toReserve(AdItem item, String portal) {
        JSONObject reserve = item.getReserveInfo() != null ? item.getReserveInfo() : new JSONObject();
        AdInfo info = AdEventBus.getInstance().findAdInfo(item.getPackageName(), item.getAdId(), reserve.optString("cid"));
        if (info == null) {
            info = new AdInfo();
            info.packageName = item.getPackageName();
            info.adId = item.getAdId();
            info.cid = reserve.optString("cid");
        }
        info.creativeId = item.getCreativeId();
        info.placementId = item.getPlacementId();
        info.portal = portal;
        info.source = portal;
        info.title = item.getAppInfo() != null && !TextUtils.isEmpty(item.getAppInfo().getTitle()) ? item.getAppInfo().getTitle() : item.getTitle();
        info.iconUrl = item.getAppInfo() != null ? item.getAppInfo().getIconUrl() : null;
        info.url = item.getAppInfo() != null ? item.getAppInfo().getDownloadUrl() : null;
        info.md5 = reserve.optString("md5sum");
        info.launchTime = reserve.optLong("app_launch_time") * 1000;
        info.releaseTime = info.launchTime;
        info.autoReservation = reserve.optInt("auto_reservation", 0) == 1;
        info.downloadCondition = AdInfo.DownloadCondition.fromValue(reserve.optInt("download_cond", 1));
        info.trafficType = info.downloadCondition == AdInfo.DownloadCondition.WIFI_ONLY ? AdInfo.TrafficType.WIFI : AdInfo.TrafficType.ANY;
        info.putExtra("pid", item.getPlacementId());
        info.putExtra("rid", item.getRequestId());
        return info;
    }

    /**
     * Reserves the app of the ad (right away when autoReserve, else when the user switches the
     * popup on) and shows the reserve popup; false when the ad names no app.
     */
    public static boolean showReserve(Context context, AdItem item, boolean autoReserve, String portal) {
        if (item == null || TextUtils.isEmpty(item.getPackageName())) {
            return false;
        }
        AdInfo info = toReserve(item, portal);
        if (autoReserve) {
            info.reserved = true;
            info.reserveFrom = portal;
        }
        info.refresh();
        AdEventBus.getInstance().save(info);
        ReservePopupManager.getInstance().addReserve(context, info);
        return true;
    }

    /** Downloads the ad's app now. */
    public static AdTask startDownload(Context context, AdItem item, boolean autoStart, String portal) {
        AdInfo info = toReserve(item, portal);
        return startDownloadTask(context, info, null, info.url, item.getRequestId(), null);
    }

    /** Downloads the app of a reserve from url (or the first of urls) and notes the task on it. */
    public static AdTask startDownloadTask(Context context, AdInfo reserve, String[] urls, String url, String rid, StatusCallback callback) {
        if (TextUtils.isEmpty(url) && urls != null && urls.length > 0) {
            url = urls[0];
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        builder.setAppInfo(reserve.packageName, null, 0, reserve.title, 0);
        builder.setSource(reserve.placementId, reserve.portal, rid, null);
        builder.setUrls(url, null, urls);
        builder.portal = reserve.portal;
        AdTask task = DownloadProxy.startDownload(context, new DownloadRequest(builder));
        reserve.taskKey = task.id;
        reserve.url = url;
        reserve.downloadState = AdInfo.DownloadState.DOWNLOADING;
        AdEventBus.getInstance().save(reserve);
        if (callback != null) {
            callback.onDownloadStatus(1, reserve.packageName);
        }
        return task;
    }
}
