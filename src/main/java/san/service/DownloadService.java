/*
 * Runs downloads on a shared two-thread pool. startDownload builds or reuses the AdTask by id, and
 * run allows only one run per id through the active map. download streams the URL into savePath
 * plus ".tmp", asking for a byte range when part of it is already there, then renames the file to
 * savePath. Pause and cancel only set the status of the stored task; the copy loop checks its
 * task's status on each read and stops once it is no longer PROCESSING. Each step goes to the
 * static callbacks list, and a finished APK goes to record.
 */
package san.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import ad.record.AdRecordStore;
import app.download.DownloadCallback;
import app.download.DownloadController;
import app.download.model.MediaType;
import app.download2.DownloadResult;
import app.parcel.AdTask;
import app.parcel.StringPairParcel;
import app.storage.AdData;
import app.store.AdStore;

/**
 * Downloads the files the SDK asks for (APKs of app ads, web attachments) over HTTP, resuming
 * where a paused or failed download stopped, and tells its callbacks of each step. A finished APK
 * is recorded in the CPI record store and its reserve record is marked downloaded.
 */
public class DownloadService extends Service implements DownloadController {

    /** Counters DownloadManager mixes on connect; flowStep stays even on the normal path. */
    public static int flowStep = 0;
    public static int flowState = 0;

    /**
     * CopyOnWriteArrayList lets callbacks be added or removed while a worker thread is iterating
     * over them.
     */
    public static final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * At most two downloads run at once; further tasks wait in the pool's queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);
    /** The tasks queued or running, by id, each with the token of its run. */
    public static final Map<String, Object> active = new ConcurrentHashMap<>();

    public final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void removeCallback(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    /** Queues the download of item from source.value into dir; an unfinished one goes on. */
    public static AdTask startDownload(Context context, AdData item, StringPairParcel source, String dir) {
        // Without an item id, the id is the URL's hashCode, so the same URL maps to the same
        // stored task.
        String id = TextUtils.isEmpty(item.id) ? String.valueOf(source.value.hashCode()) : item.id;
        // A stored task keeps its startTime, status and completeSize; the fields below are
        // refreshed on every call.
        AdTask task = AdStore.getInstance().getTask(id);
        if (task == null) {
            task = new AdTask();
            task.id = id;
            task.startTime = System.currentTimeMillis();
        }
        task.key = source.key;
        task.url = source.value;
        task.type = item.storageType;
        task.data = item;
        task.content.contentId = id;
        task.content.name = TextUtils.isEmpty(item.name) ? nameOf(source.value) : item.name;
        task.content.typeInfo.name = item.storageType == null ? null : item.storageType.value;
        task.content.type = item.storageType;
        // A fileSize of zero or less leaves the task's earlier size in place.
        if (item.fileSize > 0) {
            task.content.size = item.fileSize;
        }
        if (item instanceof app.storage.AdInfo) {
            task.packageName = ((app.storage.AdInfo) item).packageName;
        }
        // The path comes from the name, so a later call with the same name finds the .tmp left by
        // an earlier run.
        task.savePath = new File(dir, task.content.name).getAbsolutePath();
        try {
            context.startService(new Intent(context, DownloadService.class));
        } catch (Exception e) {
            // a service can't be started from the background on newer systems; the download runs
            // on this process's executor all the same
        }
        run(task);
        return task;
    }

    private static String nameOf(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    public static void run(final AdTask task) {
        // A completed task whose file still exists is reported as succeeded again, without
        // downloading.
        if (task.status == AdTask.DownloadStatus.COMPLETED && new File(task.savePath).exists()) {
            for (DownloadCallback cb : callbacks) {
                cb.onResult(task, true, null);
            }
            return;
        }
        final Object token = new Object();
        // putIfAbsent lets one run per id in; a second call while that run is queued or running
        // returns with no change.
        if (active.putIfAbsent(task.id, token) != null) {
            return;
        }
        task.status = AdTask.DownloadStatus.WAITING;
        AdStore.getInstance().save(task);
        executor.execute(() -> {
            try {
                // The worker downloads only if the status is still WAITING, so a status set on
                // this object while it was queued skips the run.
                if (task.status == AdTask.DownloadStatus.WAITING) {
                    download(task, token);
                }
            } finally {
                // remove(key, token) drops only this run's entry, so it cannot clear the entry of
                // a later run of the same id.
                active.remove(task.id, token);
            }
        });
    }

    static void download(AdTask task, Object token) {
        long begin = System.currentTimeMillis();
        task.status = AdTask.DownloadStatus.PROCESSING;
        AdStore.getInstance().save(task);
        for (DownloadCallback cb : callbacks) {
            cb.onStart(task);
        }
        File file = new File(task.savePath);
        File tmp = new File(task.savePath + ".tmp");
        HttpURLConnection connection = null;
        try {
            file.getParentFile().mkdirs();
            // The bytes already in the .tmp file set the resume point; for example, 3000 bytes
            // send "bytes=3000-".
            long done = tmp.exists() ? tmp.length() : 0;
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            // A 200 means the server sent the whole file, so done resets to 0 and the .tmp is
            // opened without append and overwritten.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                // Any other code is thrown and ends in the catch below as a failed result.
                throw new DownloadResult(DownloadResult.HTTP_ERROR, "HTTP " + code);
            }
            long length = connection.getContentLengthLong();
            // Example: 3000 bytes kept and a 206 with Content-Length 7000 give a total of 10000;
            // an unknown length of -1 keeps total at -1 and leaves the size as it was.
            long total = length < 0 ? -1 : done + length;
            if (total > 0) {
                task.content.size = total;
            }
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(tmp, done > 0)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.status != AdTask.DownloadStatus.PROCESSING) {
                        task.duration += System.currentTimeMillis() - begin;
                        saveUnlessCancelled(task);
                        // The entry is removed before onPause so that a callback which resumes
                        // gets past putIfAbsent; the finally's remove with this token then does
                        // nothing.
                        active.remove(task.id, token);
                        for (DownloadCallback cb : callbacks) {
                            cb.onPause(task);
                        }
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    task.completeSize = done;
                    for (DownloadCallback cb : callbacks) {
                        // With the total unknown, the maximum passed equals the bytes done.
                        cb.onProgress(task, done, total > 0 ? total : done);
                    }
                }
            }
            // A stream that ends short of a known total counts as an I/O failure and keeps the
            // .tmp for a later resume.
            if (total > 0 && done < total) {
                throw new DownloadResult(DownloadResult.IO_ERROR, "stream ended at " + done + " of " + total);
            }
            if (file.exists()) {
                file.delete();
            }
            // renameTo reports failure by returning false, so the false is turned into a thrown
            // result here.
            if (!tmp.renameTo(file)) {
                throw new DownloadResult(DownloadResult.IO_ERROR, "cannot move " + tmp);
            }
            // The size becomes the bytes actually on disk, the only size there is when the length
            // was unknown.
            task.content.size = done;
            task.duration += System.currentTimeMillis() - begin;
            task.status = AdTask.DownloadStatus.COMPLETED;
            AdStore.getInstance().save(task);
            record(task);
            active.remove(task.id, token);
            for (DownloadCallback cb : callbacks) {
                cb.onResult(task, true, null);
            }
        } catch (Exception e) {
            // Any other exception, including a failed connect or a path with no parent, becomes
            // IO_ERROR; String.valueOf turns a null message into "null".
            DownloadResult result = e instanceof DownloadResult ? (DownloadResult) e
                    : new DownloadResult(DownloadResult.IO_ERROR, String.valueOf(e.getMessage()));
            task.duration += System.currentTimeMillis() - begin;
            task.status = AdTask.DownloadStatus.ERROR;
            task.downloadTask.downloadResult = result;
            saveUnlessCancelled(task);
            active.remove(task.id, token);
            for (DownloadCallback cb : callbacks) {
                cb.onResult(task, false, result);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Saves the task unless the user cancelled it meanwhile, which removed it from the store. */
    static void saveUnlessCancelled(AdTask task) {
        if (AdStore.getInstance().getTask(task.id) != null) {
            AdStore.getInstance().save(task);
        }
    }

    /** Keeps a finished APK in the CPI record store and marks its reservation downloaded. */
    static void record(AdTask task) {
        // Only APP downloads that carry a package are recorded.
        if (task.type != MediaType.APP || TextUtils.isEmpty(task.packageName)) {
            return;
        }
        AdRecordStore store = AdRecordStore.getInstance(ad.util.AppContext.context);
        // The record is found by package and URL; when none matches, a new one starts with the
        // task's start time.
        AdInfo info = store.findAdInfo(task.packageName, task.url);
        if (info == null) {
            info = new AdInfo();
            info.packageName = task.packageName;
            info.url = task.url;
            info.startTime = task.startTime;
        }
        info.downloadId = task.id;
        info.taskKey = task.id;
        info.downloadState = AdInfo.DownloadState.DOWNLOADED;
        info.updateTime = System.currentTimeMillis();
        info.putExtra("apk_path", task.savePath);
        store.saveRecord(info);
        // Every reserve record of the package is marked downloaded, not just one.
        for (AdInfo reserve : AdEventBus.getInstance().getRecordsByPackage(task.packageName)) {
            reserve.downloadState = AdInfo.DownloadState.DOWNLOADED;
            AdEventBus.getInstance().save(reserve);
        }
    }

    /** Stops the task; autoPause tells a pause for the network from one the user asked for. */
    public static void pauseTask(String taskId, boolean autoPause) {
        AdTask task = AdStore.getInstance().getTask(taskId);
        // Only a queued or running task changes; a finished, failed or already paused one keeps
        // its status.
        if (task != null && (task.status == AdTask.DownloadStatus.PROCESSING || task.status == AdTask.DownloadStatus.WAITING)) {
            task.status = autoPause ? AdTask.DownloadStatus.AUTO_PAUSE : AdTask.DownloadStatus.USER_PAUSE;
            AdStore.getInstance().save(task);
        }
    }

    public static void resumeTask(String taskId) {
        AdTask task = AdStore.getInstance().getTask(taskId);
        // Any task that is not queued or running goes to run, which reports a completed task whose
        // file exists as done again.
        if (task != null && task.status != AdTask.DownloadStatus.PROCESSING && task.status != AdTask.DownloadStatus.WAITING) {
            run(task);
        }
    }

    @Override
    public void pause(String taskId) {
        pauseTask(taskId, false);
    }

    @Override
    public void resume(String taskId) {
        resumeTask(taskId);
    }

    @Override
    public void cancel(String taskId) {
        cancelTask(taskId);
    }

    /** Stops the task and drops it with what it downloaded. */
    public static void cancelTask(String taskId) {
        AdTask task = AdStore.getInstance().getTask(taskId);
        if (task != null) {
            // The status change lets a running copy stop at its next check; with the task gone
            // from the store, saveUnlessCancelled won't save it back.
            task.status = AdTask.DownloadStatus.USER_PAUSE;
            AdStore.getInstance().remove(taskId);
            // Deleting the partial .tmp makes a later download start from zero; a finished file at
            // savePath is kept.
            new File(task.savePath + ".tmp").delete();
        }
    }

    @Override
    public AdTask getTask(String taskId) {
        return AdStore.getInstance().getTask(taskId);
    }
}
