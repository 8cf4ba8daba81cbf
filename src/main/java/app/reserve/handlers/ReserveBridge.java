/*
 * Connects the ad utilities to the reservation store and the download client. Reservation records
 * are read and written through AdEventBus and its reserveDao. getConfigArray exports reserved
 * records that have not started downloading, and saveConfig applies server updates back onto
 * matching records. handleCallback serves script requests about a download URL: it binds a
 * listener that forwards that URL's events to a JsCallback, then pauses the task, updates it, or
 * reports its state using the download client and the Settings preferences. Other methods delegate
 * to DownloadPolicy, AdConfig and the background checker.
 */
package app.reserve.handlers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.ads.core.TaskExecutor;
import app.callback.AdUtils;
import reserve.check.ReserveChecker;
import app.evdador.CommonUtils;
import ad.event.AdEventBus;
import app.download3.AutoResumeController;
import app.downloader.DownloadClient;
import ad.action2.JsCallback;
import ad.info.AdInfo;
import reserve.popup.AdConfig;
import ad.record.AdRecordStore;
import ads.request.AdItem;
import app.transfer.ApkConfig;
import app.transfer.DownloadPolicy;
import app.transfer.TaskInfo;
import ad.util.AppContext;
import ad.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReserveBridge implements app.ads2.AdUtils.Provider {

    @Override
    public int getRetryLimit() {
        return 7;
    }

    @Override
    public boolean isAllowed(String packageName, String md5) {
        return DownloadPolicy.isAllowed(packageName, md5);
    }

    @Override
    public void clearCache() {
        // Download resumption is triggered before ReserveChecker is queued on TaskExecutor.
        AutoResumeController.checkAndResumeDownloads();
        TaskExecutor.getInstance().execute(new ReserveChecker(), 2);
    }

    @Override
    public boolean tryShow(Context context, AdItem adItem, boolean autoReserve, String position) {
        // The position argument is not forwarded; the label passed is always portal.
        return AdConfig.showReserve(
                context,
                adItem,
                autoReserve,
                "portal");
    }

    @Override
    public boolean hasCachedAd(String cid, String md5, String pkg) {
        AdInfo adInfo = AdEventBus.getInstance().find(cid, md5, pkg);
        // Returns true when no record exists or the record is not reserved, and false only for a
        // reserved record.
        return adInfo == null || !adInfo.reserved;
    }

    @Override
    public JSONArray getConfigArray() {
        JSONArray array = new JSONArray();
        AdEventBus bus = AdEventBus.getInstance();
        List<AdInfo> list;
        try {
            // Any failure opening the database or querying falls back to an empty list, giving an
            // empty array.
            SQLiteDatabase db = bus.getWritableDatabase();
            list = bus.reserveDao.queryAll(db);
        } catch (Exception e) {
            list = new ArrayList<>();
        }
        if (list.size() >= 0) {
            for (AdInfo info : list) {
                AdInfo.DownloadState status;
                if (info.reserved) {
                    status = info.downloadState;
                    // Reserved records that are downloading, downloaded, paused, installed or in
                    // the mini-site state are left out; every other state is exported.
                    switch (status) {
                        case DOWNLOADING:
                        case DOWNLOADED:
                        case DOWNLOAD_PAUSE:
                        case INSTALLED:
                        case MINI_SITE:
                            break;
                        default:
                            try {
                                JSONObject object = new JSONObject();
                                // Each exported entry has package_name, md5sum, cid and ad_id,
                                // e.g. a cid of "12" is written as the number 12.
                                object.put("package_name", info.packageName);
                                object.put("md5sum", info.md5);
                                // cid and adId must be numeric strings; a record where either
                                // isn't is skipped.
                                object.put("cid", Integer.parseInt(info.cid));
                                object.put("ad_id", Integer.parseInt(info.adId));
                                array.put(object);
                            } catch (JSONException | NumberFormatException e) {
                                // ignore
                            }
                    }
                }
            }
        }
        return array;
    }

    @Override
    public void saveConfig(JSONArray jsonArray) {
        try {
            // Any exception below, including a non-object element, ends the whole loop, so later
            // elements are not applied.
            AdUtils.logDebug("ReserveInfoUpdateHelper", "jsonArray = " + jsonArray.toString());
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObj = (JSONObject) jsonArray.get(i);
                String pkg = jsObj.optString("package_name");
                String cid = jsObj.optString("cid");
                // Elements without package_name or cid are skipped, since both are needed to
                // select the records to update.
                if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cid)) {
                    continue;
                }
                AdEventBus bus = AdEventBus.getInstance();
                List<AdInfo> list;
                try {
                    SQLiteDatabase db = bus.getWritableDatabase();
                    // Several records can match one package and cid; each gets the same update.
                    list = bus.reserveDao.queryByPackage(db, pkg, cid);
                } catch (Exception e) {
                    list = new ArrayList<>();
                }
                if (list != null && list.size() != 0) {
                    for(AdInfo info : list) {
                        // 更新app_launch_time
                        if (jsObj.has("app_launch_time")) {
                            // The server value is in seconds and is stored in milliseconds, e.g.
                            // 90 becomes 90000.
                            info.launchTime = jsObj.optLong("app_launch_time") * 1000;
                            // A launch time still in the future marks the record as not yet
                            // released; a past time leaves the state unchanged.
                            if (System.currentTimeMillis() < info.launchTime) {
                                info.downloadState = AdInfo.DownloadState.NO_RELEASED; // 待发布
                            }
                        }
                        // 自动预约
                        if (jsObj.has("auto_reservation")) {
                            // When the key is present, only 1 enables auto reservation; any other
                            // value disables it.
                            info.autoReservation = jsObj.optInt("auto_reservation", 0) == 1;
                        }
                        // 没有用户配置时, 更新 下载时机
                        if (TextUtils.isEmpty(info.getExtra("user_config")) && jsObj.has("download_cond")) {
                            // The fallback 1 is used when download_cond is present but not
                            // readable as an int.
                            info.downloadCondition = AdInfo.DownloadCondition.fromValue(jsObj.optInt("download_cond", 1));
                        }
                        // update md5sum
                        if (jsObj.has("md5sum")) {
                            info.md5 = jsObj.optString("md5sum");
                        }
                        // Each matched record is saved even when no key changed it.
                        AdEventBus.getInstance().save(info);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void handleCallback(JSONObject msg, String adTag, JsCallback callback) {
        Context appContext = AppContext.context;
        try {
            // Missing keys give an empty string or 0, so a request without downloadMode 1 does
            // nothing.
            String url = msg.optString("url");
            String name = msg.optString("name");
            int operation = msg.optInt("mode");
            int action = msg.optInt("downloadMode");
            String packageName = msg.optString("pkgName");
            // 下载
            if (action == 1) {
                // A new listener is bound on every call with downloadMode 1, whatever the mode,
                // and each one filters events by this request's URL.
                DownloadClient.bindDownloadService(new ApkConfig() {
                    @Override
                    public void onPause(String path, String path2, long downloaded) {
                        if (callback == null || TextUtils.isEmpty(path)) {
                            return;
                        }
                        if (path.equals(url)) {
                            try {
                                // Pause totals come from the JSON stored under the package name in
                                // the Settings preferences, not from the event arguments; if
                                // nothing is stored, the parse fails and no pause is reported.
                                PrefStore store = new PrefStore(appContext, "Settings");
                                String s = store.getString(packageName);
                                JSONObject jsonObject = new JSONObject(s);
                                callback.onPaused(name, url, jsonObject.optLong("total"), jsonObject.optLong("completed"));
                            } catch (Exception ignore) {
                            }
                        }
                    }

                    @Override
                    public void onProgress(String path, String path2, long d, long ctLength) {
                        if (callback == null || TextUtils.isEmpty(path)) {
                            return;
                        }
                        if (path.equals(url)) {
                            // Passes the content length before the downloaded count, the same
                            // total-then-completed order used for paused events.
                            callback.onProgress(name, url, ctLength, d);
                        }
                    }

                    @Override
                    public void onComplete(String path, String path2, String size, long total) {
                        if (callback == null || TextUtils.isEmpty(path)) {
                            return;
                        }
                        if (path.equals(url)) {
                            callback.onCompleted(name, url);
                        }
                    }

                    @Override
                    public void onError(String path, String path2, String msg, long c, String des) {
                        if (callback == null || TextUtils.isEmpty(path)) {
                            return;
                        }
                        if (path.equals(url)) {
                            callback.onFailed(name, url);
                        }
                    }

                    @Override
                    public void onStart(String path, String path2, long exception, long crc) {
                        if (callback == null || TextUtils.isEmpty(path)) {
                            return;
                        }
                        if (path.equals(url)) {
                            callback.onStarted(name, url);
                        }
                    }

                    @Override
                    public void onCancel(String path, String path2) {
                        // left blank
                    }
                }, false);

                // Mode 1 pauses, 2 posts a task update and 3 reports the current state back
                // through the callback; other values only bind the listener.
                if (operation == 1) {
                    DownloadClient.pauseTask(url);
                } else if (operation == 2) {
                    DownloadClient.postTaskUpdate(url);
                } else if (operation == 3) {
                    // 主动查询组装并返回下载状态参数
                    if (callback == null) return;
                    int state = -1;
                    // State stays -1 when the client knows no task for the URL or returns no task
                    // info.
                    if (DownloadClient.getDownloadState(url) != -1) {
                        TaskInfo info = DownloadClient.getTaskInfo(url);
                        if (info != null) {
                            state = info.state.value;
                        }
                    }
                    PrefStore appStore = new PrefStore(appContext, "Settings");
                    // 拿取本地下载参数
                    JSONObject obj = null;
                    // Reads the same key as packageName, where the stored total and completed
                    // counts for this download live.
                    String s = appStore.getString(msg.optString("pkgName"));
                    if (!TextUtils.isEmpty(s)) {
                        obj = new JSONObject(s);
                    }
                    // 判断当前任务是否真的在下载
                    if (state == -1) {
                        // 当前没有下载任务
                        PrefStore msgStore = new PrefStore(appContext, "minisite");
                        // A positive value stored under the URL in Settings marks the URL for
                        // deletion in the minisite preferences.
                        if (appStore.getLong(url, 0L) > 0) {
                            msgStore.putString(url, "delete");
                        }
                        // Once marked, the URL stays marked in minisite, so each later query
                        // without a task reports delete again and clears the stored entries.
                        if ("delete".equals(msgStore.getString(url))) {
                            callback.onDownloadAction("delete", url);
                            // 本地存储一并移除
                            appStore.remove(packageName);
                            appStore.remove(url);
                            // The record store entry is removed only when the process type is 1.
                            if (CommonUtils.getProcessType() == 1) {
                                AdRecordStore.getInstance(appContext).remove(packageName);
                            }
                            return;
                        }
                        // With no task and no delete mark, the name is reported as the action.
                        callback.onDownloadAction(name, url);
                        return;
                    }

                    // 按下载状态调用callback
                    switch (TaskInfo.State.BY_VALUE.get(state)) {
                        case COMPLETED:
                            callback.onCompleted(name, url);
                            appStore.remove(packageName);
                            break;
                        case ERROR:
                            callback.onFailed(name, url);
                            break;
                        case USER_PAUSE:
                            // obj is null when nothing was stored for the package; the call then
                            // throws, and the outer catch drops the report.
                            callback.onPaused(name, url, obj.optLong("total"), obj.optLong("completed"));
                            break;
                        case PROCESSING:
                            callback.onProgress(name, url, obj.optLong("total"), obj.optLong("completed"));
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch(Exception ignore) {
            // ignore
        }
    }
}
