/*
 * Keeps a first-in, first-out list of waiting tasks and a list of running ones under the queue's
 * lock, and hands each started task to a cached thread pool where runner does the work. When a run
 * finishes, whether it threw or not, its task leaves running and scheduleNext is called again,
 * which fills the freed slot from waiting.
 */
package app.download2;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks with a runner, at most maxRunning at a time; the rest wait in order.
 */
public class TaskQueue {

    public TaskManager taskManager;
    public TaskRunner runner;
    public TaskListener listener;
    public int maxRunning = 1;
    public final LinkedList<DownloadTask> waiting = new LinkedList<>();
    public final LinkedList<DownloadTask> running = new LinkedList<>();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public void enqueue(DownloadTask task) {
        synchronized (this) {
            waiting.add(task);
        }
        scheduleNext();
    }

    /** Starts waiting tasks while fewer than maxRunning run. */
    public void scheduleNext() {
        synchronized (this) {
            // A stopped task gives up its slot here at once, even if its runner has not returned
            // yet.
            running.removeIf(DownloadTask::isStopped);
            // Nothing starts while runner is null or maxRunning is 0, and the tasks stay waiting
            // until a later call.
            while (runner != null && running.size() < maxRunning && !waiting.isEmpty()) {
                final DownloadTask task = waiting.poll();
                running.add(task);
                executor.execute(() -> {
                    try {
                        runner.run(task);
                    } catch (DownloadResult e) {
                        if (listener != null) {
                            listener.onError(task, e);
                        }
                    } finally {
                        synchronized (TaskQueue.this) {
                            running.remove(task);
                        }
                        scheduleNext();
                    }
                });
            }
        }
    }
}
