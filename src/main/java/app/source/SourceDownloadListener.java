/*
 * Bridges download events to cached task records and result callbacks. onCheck prepares a
 * persisted record before a SourceTask runs, and onError and onStateChanged update that record
 * through CacheManager. Final outcomes end in notifyResult, which hands them to a ResultNotifier
 * on TaskExecutor. Listener lookup falls back from the record URL to the "ad_statistic" entry of
 * SourceLoader.sourceListeners.
 */
package app.source;

import ad.cache.MadsHelper;
import app.ads.core.TaskExecutor;
import app.callback.AdUtils;
import app.download.model.DownloadSource;
import app.download2.DownloadException;
import app.download2.DownloadResult;
import app.download2.DownloadTask;
import app.download2.TaskListener;
import app.cache.CacheManager;

public class SourceDownloadListener implements TaskListener {
    @Override
    public boolean onCheck(DownloadTask task) {
        if (!(task instanceof SourceTask)) {
            return false;
        }
        // try load from cache
        app.download.model.DownloadTask record = CacheManager.getInstance().findTask(task.url);

        // A record is created only when none is cached and the task carries its source request; it
        // starts as WAITING and is saved right away.
        if (record == null && ((SourceTask) task).request != null) {
            DownloadSource request = ((SourceTask) task).request;
            record = new app.download.model.DownloadTask(request);
            record.status = app.download.model.DownloadTask.TaskStatus.WAITING;
            CacheManager.getInstance().save(record);
        }

        // not cached
        if (record == null) {
            return false;
        }

        // priority counts failed attempts here, since onError increments it; once it exceeds the
        // maximum retry count it is reset to 0 and saved.
        if (record.priority > MadsHelper.getMaxRetryCount()) {
            record.priority = 0;
            CacheManager.getInstance().save(record);
        }

        ((SourceTask) task).record = record;

        // An errored record with at most 3 failures is put back to PROCESSING. A WAITING record
        // also gets its creation time and the task's temporary file as save path. Records in any
        // other state are left unchanged.
        if (record.status == app.download.model.DownloadTask.TaskStatus.ERROR && record.priority <= 3) {
            record.status = app.download.model.DownloadTask.TaskStatus.PROCESSING;
            CacheManager.getInstance().save(record);
        } else if (record.status == app.download.model.DownloadTask.TaskStatus.WAITING) {
            record.createTime = System.currentTimeMillis();
            record.status = app.download.model.DownloadTask.TaskStatus.PROCESSING;
            record.savePath = ((SourceTask) task).getTempFile().getAbsolutePath();
            CacheManager.getInstance().save(record);
        }

        // fall back to the ad_statistic listener
        SourceCallback listener = SourceLoader.sourceListeners.get(record.url);
        if (listener == null) {
            listener = SourceLoader.sourceListeners.get("ad_statistic");
        }
        if (listener != null) {
            listener.onRecordReady(((SourceTask) task).record);
        }

        return true;
    }

    @Override
    public boolean onError(DownloadTask task, Exception e) {
        AdUtils.assertTrue(e instanceof DownloadResult);

        final app.download.model.DownloadTask record = CacheManager.getInstance().findTask(task.url);
        // Retry is allowed only while the task is not stopped and its retry count is below the
        // configured maximum, so a task stopped by TaskTimeout always reports failure.
        boolean canRetry = !task.isStopped() && task.retryCount < MadsHelper.getMaxRetryCount();

        record.status = app.download.model.DownloadTask.TaskStatus.ERROR;
        CacheManager.getInstance().save(record);

        if (canRetry) {
            // The increment happens after the save above, so it lives on the in-memory record
            // handed to the task.
            record.priority = record.priority + 1;
            if (task instanceof SourceTask) {
                ((SourceTask) task).record = record;
            }
        } else {
            notifyResult(false, ((SourceTask) task).record, e);
        }

        return canRetry;
    }

    @Override
    public void onProgress(DownloadTask task, long progress, long total) {
    }

    @Override
    public void onStateChanged(DownloadTask task, int state) {
        app.download.model.DownloadTask record = CacheManager.getInstance().findTask(task.url);
        // The state value is not inspected: any state change marks the record COMPLETED, with its
        // save path set to the cache file name derived from the record URL.
        record.savePath = FileCache.getCacheFile(record.url).getAbsolutePath();
        ((SourceTask) task).record = record;

        record.status = app.download.model.DownloadTask.TaskStatus.COMPLETED;
        // Listeners are notified before the completed record is saved.
        notifyResult(true, record, null);

        CacheManager.getInstance().save(record);
    }

    public final void notifyResult(boolean success, app.download.model.DownloadTask record, Exception e) {
        // dispatch result to waiting listeners
        int code = (e instanceof DownloadException) ? ((DownloadException) e).getCode() : 0;
        String message = e == null ? "" : e.getMessage();
        TaskExecutor.getInstance().execute(new ResultNotifier(record, success, code, message), 2);
    }

}
