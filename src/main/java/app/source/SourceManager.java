/*
 * Download queue for ad source files, built on TaskQueue. The constructor sets the task manager,
 * the number of concurrent runs, the runner and an internal listener. addTask lets each registered
 * listener veto a task before it is resumed in its media queue and enqueued. The runner fetches
 * the task's URL over HTTP into its temporary file, then renames that to the cache file.
 * Completion and errors remove the task from its media type's queue; an error is retried when a
 * listener's onError returns true.
 */
package app.source;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.model.MediaType;
import app.download2.DownloadResult;
import app.download2.DownloadTask;
import app.download2.TaskListener;
import app.download2.TaskQueue;
import app.loader.SourceDownloader;
import app.resource.AdResource;
import app.sourceconfig.SourceLoadConfig;
import ad.cache.MadsHelper;

/**
 * The download queue of ad creatives (pictures, videos, apps), that SourceLoader fills: a TaskQueue
 * running as many at a time as the source load config's threads, whose tasks SourceTaskManager also
 * keeps per media type. Its listeners check each task
 * before it is queued, hear its progress and its end; a task's file is fetched over HTTP into its
 * temporary file, which becomes its cache file when complete.
 */
public class SourceManager extends TaskQueue implements SourceDownloader {

    public final List<TaskListener> listeners = new CopyOnWriteArrayList<>();

    public SourceManager() {
        taskManager = new SourceTaskManager();
        // Read once, when the queue is built, from the PIC config.
        maxRunning = MadsHelper.getSourceLoadConfig(MediaType.PIC).maxThreadCore;
        // TaskQueue hands each task to this runner; the cast requires every queued task to be a
        // SourceTask.
        runner = task -> download((SourceTask) task);
        listener = new TaskListener() {
            @Override
            public void onProgress(DownloadTask task, long currentBytes, long totalBytes) {
            }

            @Override
            public void onStateChanged(DownloadTask task, int state) {
            }

            @Override
            public boolean onCheck(DownloadTask task) {
                return true;
            }

            // The task is forgotten first. The first listener that returns true makes it a retry:
            // retryCount goes up, the task is put back in its queue and enqueued again, and later
            // listeners are not asked.
            @Override
            public boolean onError(DownloadTask task, Exception e) {
                forget(task);
                for (TaskListener each : listeners) {
                    if (each.onError(task, e)) {
                        task.retryCount++;
                        taskManager.resume(task);
                        enqueue(task);
                        return true;
                    }
                }
                return false;
            }
        };
    }

    public DownloadTask getTask(String key) {
        return taskManager.findTask(key);
    }

    /** Queues the task when every listener accepts it. */
    public void addTask(DownloadTask task) {
        // Any listener returning false drops the task without notice; with no listeners, every
        // task is queued.
        for (TaskListener each : listeners) {
            if (!each.onCheck(task)) {
                return;
            }
        }
        taskManager.resume(task);
        enqueue(task);
    }

    /**
     * Callers pass total then completed, but listeners receive completed then total.
     */
    public void updateProgress(SourceTask task, long total, long completed) {
        for (TaskListener each : listeners) {
            each.onProgress(task, completed, total);
        }
    }

    /** Drops an ended task from its media type's queue. */
    private void forget(DownloadTask task) {
        MediaType type = task.getType();
        if (type != null) {
            SourceQueue queue = ((SourceTaskManager) taskManager).getQueue(type);
            // Both lists change under the queue's own lock, the one its synchronized methods take.
            synchronized (queue) {
                queue.tasks.remove(task);
                queue.paused.remove(task);
            }
        }
    }

    private void download(SourceTask task) throws DownloadResult {
        // A task stopped before it starts ends as CANCELED without opening a connection.
        if (task.isStopped()) {
            throw new DownloadResult(DownloadResult.CANCELED);
        }
        AdResource temp = task.getTempFile();
        if (temp == null) {
            throw new DownloadResult(DownloadResult.NO_STORAGE);
        }
        MediaType type = task.getType();
        // Timeouts come from the task's own media type, falling back to PIC when it has none.
        SourceLoadConfig config = MadsHelper.getSourceLoadConfig(type == null ? MediaType.PIC : type);
        FileLoadListener progress = new FileLoadListener(this, task);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            // Any status outside 2xx fails the task before the temporary file is opened.
            if (connection.getResponseCode() / 100 != 2) {
                throw new DownloadResult(DownloadResult.HTTP_ERROR);
            }
            // This is -1 when the server sends no length, and that -1 is passed on as the total.
            long size = connection.getContentLengthLong();
            progress.onSize(task.key, size, 0);
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = temp.openOutputStream()) {
                byte[] buffer = new byte[8192];
                // The stop flag is checked between 8 KB chunks, so a cancel takes effect after at
                // most one more chunk.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (task.isStopped()) {
                        throw new DownloadResult(DownloadResult.CANCELED);
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    progress.onProgress(task.key, done, size);
                }
            }
            task.progress = done;
            progress.onResult(task.key, true);
            AdResource cache = task.getCacheFile();
            // Only a fully written body is moved to the cache name. A failed rename ends the task
            // with IO_ERROR.
            if (!temp.renameTo(cache)) {
                throw new DownloadResult(DownloadResult.IO_ERROR);
            }
        } catch (java.io.IOException e) {
            // An I/O failure deletes the partial temporary file before the error is thrown.
            temp.delete();
            throw new DownloadResult(DownloadResult.IO_ERROR, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Only a successful run gets here: the task leaves its queue and every listener hears
        // COMPLETED.
        forget(task);
        for (TaskListener each : listeners) {
            each.onStateChanged(task, app.download.model.DownloadTask.TaskStatus.COMPLETED.code);
        }
    }
}
