/*
 * Looks up the download service's tasks by URL and drives them. bindDownloadService forwards the
 * start, pause, progress and result events of app-type tasks to an ApkConfig, and the URL-keyed
 * methods pause, resume, report or describe the task that findByUrl returns. Each lookup walks the
 * store's task lists again, so for a URL with no task every method does nothing or returns its
 * empty value.
 */
package app.downloader;

import android.text.TextUtils;

import app.download.DownloadCallback;
import app.download.model.MediaType;
import app.download2.DownloadResult;
import app.parcel.AdTask;
import app.store.AdStore;
import app.transfer.ApkConfig;
import app.transfer.TaskInfo;
import san.service.DownloadService;

/**
 * The download service as seen by URL: its APK downloads' events, pause, state and progress.
 */
public class DownloadClient {

    /**
     * Scans the task lists in MediaType order and returns the first task whose url equals the
     * argument; a null url matches a task whose url is null.
     */
    public static AdTask findByUrl(String url) {
        for (MediaType type : MediaType.values()) {
            for (AdTask task : AdStore.getInstance().getTasks(type)) {
                if (TextUtils.equals(url, task.url)) {
                    return task;
                }
            }
        }
        return null;
    }

    /** Hands the download service's events of APK downloads to config. */
    public static void bindDownloadService(final ApkConfig config, boolean sticky) {
        DownloadService.callbacks.add(new DownloadCallback() {
            @Override
            public void onStart(AdTask task) {
                // Each forwarded event ignores tasks of other media types in the same way.
                if (task.type != MediaType.APP) {
                    return;
                }
                config.onStart(task.url, task.savePath, task.completeSize, task.content.size);
            }

            @Override
            public void onPause(AdTask task) {
                if (task.type != MediaType.APP) {
                    return;
                }
                config.onPause(task.url, task.savePath, task.completeSize);
            }

            @Override
            public void onProgress(AdTask task, long downloaded, long total) {
                if (task.type != MediaType.APP) {
                    return;
                }
                config.onProgress(task.url, task.savePath, downloaded, total);
            }

            @Override
            public void onResult(AdTask task, boolean success, DownloadResult result) {
                if (task.type != MediaType.APP) {
                    return;
                }
                if (success) {
                    // The total size goes to config both as text and as a number.
                    config.onComplete(task.url, task.savePath, String.valueOf(task.content.size), task.content.size);
                } else {
                    // getMessage returns errorDesc, so both text arguments carry the same
                    // description.
                    config.onError(task.url, task.savePath, result.getMessage(), task.completeSize, result.errorDesc);
                }
                // A non-sticky binding unhooks itself after its first app-type result; results of
                // other types return earlier and leave it registered.
                if (!sticky) {
                    DownloadService.callbacks.remove(this);
                }
            }
        });
    }

    public static void pauseTask(String url) {
        AdTask task = findByUrl(url);
        if (task != null) {
            DownloadService.pauseTask(task.id, false);
        }
    }

    public static void resumeTask(String url) {
        AdTask task = findByUrl(url);
        if (task != null) {
            DownloadService.resumeTask(task.id);
        }
    }

    /** Tells the service's callbacks where the download of url stands. */
    public static void postTaskUpdate(String url) {
        AdTask task = findByUrl(url);
        if (task != null) {
            // Every registered callback gets this progress, not only the ones added by
            // bindDownloadService.
            for (DownloadCallback cb : DownloadService.callbacks) {
                cb.onProgress(task, task.completeSize, task.content.size);
            }
        }
    }

    /** The state value of the download of url, or -1 without one. */
    public static int getDownloadState(String url) {
        AdTask task = findByUrl(url);
        return task == null ? -1 : new TaskInfo(task).state.value;
    }

    public static TaskInfo getTaskInfo(String url) {
        AdTask task = findByUrl(url);
        return task == null ? null : new TaskInfo(task);
    }
}
