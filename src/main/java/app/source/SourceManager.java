package app.source;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download2.DownloadTask;
import app.download2.TaskListener;
import app.download2.TaskQueue;
import app.loader.SourceDownloader;

/**
 * The download queue of ad creatives (pictures and apps; videos go to the download adapter): a
 * TaskQueue whose tasks SourceTaskManager keeps per media type, within each type's limit. Its
 * listeners check each task before it is queued and hear its progress.
 */
public class SourceManager extends TaskQueue implements SourceDownloader {

    public final List<TaskListener> listeners = new CopyOnWriteArrayList<>();

    public SourceManager() {
        taskManager = new SourceTaskManager();
    }

    public DownloadTask getTask(String key) {
        return taskManager.findTask(key);
    }

    /** Queues the task when every listener accepts it, and starts what the limits allow. */
    public void addTask(DownloadTask task) {
        for (TaskListener listener : listeners) {
            if (!listener.onCheck(task)) {
                return;
            }
        }
        taskManager.resume(task);
        scheduleNext();
    }

    public void updateProgress(SourceTask task, long total, long completed) {
        for (TaskListener listener : listeners) {
            listener.onProgress(task, completed, total);
        }
    }
}
