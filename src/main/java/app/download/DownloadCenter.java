/*
 * Answers requests from ad web pages with string codes, "0" for success and "-1" for failure, and
 * maps a download task's status onto five numeric states. A reservation looks up the ad through
 * AdEventBus, marks it, saves it and reports an event. The state query finds the task by package
 * through DownloadHelper.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import ad.util.AppContext;
import app.download3.DownloadHelper;
import app.parcel.AdTask;
import reserve.popup.AdConfig;

/**
 * What web pages of ads ask of downloads: reserve an app, open the downloads list, and the
 * download state of an app.
 */
public class DownloadCenter {

    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DOWNLOADED = 3;
    public static final int STATE_FAILED = 4;

    public static DownloadCenter instance;

    public static synchronized DownloadCenter getInstance() {
        if (instance == null) {
            instance = new DownloadCenter();
        }
        return instance;
    }

    /** Reserves the app named by "pkg" (with "ad_id" and "cid" where given): "0", or "-1" with no such record. */
    public static String addReservation(String json) {
        try {
            JSONObject params = new JSONObject(json);
            // optString yields "" for an absent key, so the lookup still runs with an empty ad id
            // or cid.
            AdInfo info = AdEventBus.getInstance().findAdInfo(params.optString("pkg"), params.optString("ad_id"), params.optString("cid"));
            if (info == null) {
                return "-1";
            }
            info.reserved = true;
            // Without "portal" the reservation is marked as coming from "h5".
            info.reserveFrom = params.optString("portal", "h5");
            info.refresh();
            AdEventBus.getInstance().save(info);
            AdConfig.trackEvent("addReservation");
            return "0";
        } catch (Exception e) {
            return "-1";
        }
    }

    /** Opens the list of downloads. */
    public static String openDownloadCenter(String json) {
        try {
            // NEW_TASK lets the downloads activity start from a non-activity context; the json
            // argument is not read.
            Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.context.startActivity(intent);
            return "0";
        } catch (Exception e) {
            return "-1";
        }
    }

    public static int stateOf(AdTask task) {
        if (task == null) {
            return STATE_NONE;
        }
        // Any status not listed here, ERROR among them, counts as STATE_FAILED.
        switch (task.status) {
            case WAITING:
            case PROCESSING:
                return STATE_DOWNLOADING;
            case USER_PAUSE:
            case AUTO_PAUSE:
                return STATE_PAUSED;
            case COMPLETED:
                return STATE_DOWNLOADED;
            default:
                return STATE_FAILED;
        }
    }

    /** Tells callback the download state of the app "pkgName". */
    public void queryStatus(JSONObject params, String key, AdConfig.StatusCallback callback) {
        String pkg = params.optString("pkgName");
        // An empty or absent "pkgName" gives STATE_NONE without a lookup, and stateOf also turns a
        // null task into STATE_NONE.
        int state = TextUtils.isEmpty(pkg) ? STATE_NONE : stateOf(DownloadHelper.findTask(pkg));
        // With no callback the state is computed and dropped.
        if (callback != null) {
            callback.onDownloadStatus(state, pkg);
        }
    }
}
