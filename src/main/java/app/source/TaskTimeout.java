/*
 * Delayed background task that enforces the time limit given to SourceLoader.enqueue. If the task
 * is still active when this runs, it stops the task, pauses it in the task manager, and lets the
 * queue schedule the next task. It then reports DownloadResult(19) through the loader's listener,
 * whose onError sees a stopped task and reports failure.
 */
package app.source;

import app.ads.core.BackgroundTask;
import app.callback.AdUtils;
import app.download2.DownloadResult;
import app.download2.TaskListener;
import app.download2.TaskQueue;

public class TaskTimeout extends BackgroundTask {
    private final SourceLoader loader;
    private final SourceManager queue;
    private final SourceTask task;

    public TaskTimeout(SourceLoader loader, long delay, SourceManager queue, SourceTask task) {
        super(delay);
        this.loader = loader;
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void doWork() {
        // Already-stopped tasks are left alone, and any exception below is swallowed.
        if (queue == null || task.isStopped()) {
            return;
        }
        try {
            TaskQueue taskQueue = queue;
            AdUtils.logDebug("Task.Scheduler", "task removed: " + task.toString());
            task.stop();
            taskQueue.taskManager.pause(task);
            taskQueue.scheduleNext();

            TaskListener listener = loader.downloadListener;
            if (listener != null) {
                listener.onError(task, new DownloadResult(19));
            }
        } catch (Exception e) {
            // ignored
        }
    }

}
