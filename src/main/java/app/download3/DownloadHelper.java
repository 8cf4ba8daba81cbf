package app.download3;

import android.content.Context;
import android.text.TextUtils;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import ads.request.AdItem;
import app.download.model.MediaType;
import app.parcel.AdTask;
import app.store.AdStore;
import reserve.popup.AdConfig;
import san.service.DownloadService;

/**
 * Downloads of app ads by package: starts the download of a reserved app, and resumes or
 * restarts the download of an app that has one.
 */
public class DownloadHelper {

    /** The app download running now, or null. */
    public static volatile AdTask activeDownload;

    static {
        DownloadService.callbacks.add(new app.download.DownloadCallback() {
            public void onStart(AdTask task) {
                if (task.type == MediaType.APP) {
                    activeDownload = task;
                }
            }

            public void onPause(AdTask task) {
                if (activeDownload == task) {
                    activeDownload = null;
                }
            }

            public void onProgress(AdTask task, long downloaded, long total) {
            }

            public void onResult(AdTask task, boolean success, app.download2.DownloadResult result) {
                if (activeDownload == task) {
                    activeDownload = null;
                }
            }
        });
    }

    /** The download task of the app of pkg, or null. */
    public static AdTask findTask(String pkg) {
        for (AdTask task : AdStore.getInstance().getTasks(MediaType.APP)) {
            if (TextUtils.equals(pkg, task.packageName)) {
                return task;
            }
        }
        return null;
    }

    /** Reserves the ad's app (auto-reserving when asked) and downloads it now if it is out. */
    public static void startReserveDownload(Context context, AdItem item, boolean autoReserve, String source) {
        AdInfo reserve = AdConfig.toReserve(item, source);
        if (autoReserve) {
            reserve.reserved = true;
            reserve.reserveFrom = source;
        }
        if (reserve.getDuration() > 0) {
            reserve.downloadState = AdInfo.DownloadState.NO_RELEASED;
            AdEventBus.getInstance().save(reserve);
            return;
        }
        AdConfig.startDownloadTask(context, reserve, null, reserve.url, item.getRequestId(), null);
    }

    /** Resumes the stopped download of the app of pkg. */
    public static void resume(Context context, String pkg, String adId) {
        AdTask task = findTask(pkg);
        if (task != null) {
            DownloadService.resumeTask(task.id);
        }
    }

    /** Starts the download of the app of pkg again, from where it stopped. */
    public static void startDownload(String reservePkg, String pkg, boolean fromReserve) {
        AdTask task = findTask(TextUtils.isEmpty(pkg) ? reservePkg : pkg);
        if (task != null) {
            if (fromReserve && task.getRecord() != null) {
                task.getRecord().put("resume_source", "reserve");
            }
            DownloadService.resumeTask(task.id);
        }
    }
}
