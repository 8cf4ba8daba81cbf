package app.source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import app.download2.DownloadTask;

/**
 * The downloads of one media type, in order: at most limit of them run at a time (getTasks), the
 * others wait; paused ones wait apart until resumed.
 */
public class SourceQueue {

    public final int limit;
    public final LinkedList<DownloadTask> tasks = new LinkedList<>();
    public final LinkedList<DownloadTask> paused = new LinkedList<>();

    public SourceQueue() {
        this(Integer.MAX_VALUE);
    }

    public SourceQueue(int limit) {
        this.limit = limit;
    }

    public synchronized void startAll() {
        tasks.addAll(paused);
        paused.clear();
    }

    /** The tasks that may run now: the first limit ones. */
    public synchronized Collection<DownloadTask> getTasks() {
        return new ArrayList<>(tasks.subList(0, Math.min(limit, tasks.size())));
    }

    public synchronized List<DownloadTask> getAllTasks() {
        List<DownloadTask> all = new ArrayList<>(tasks);
        all.addAll(paused);
        return all;
    }

    public synchronized void pause(DownloadTask task) {
        if (task != null && tasks.remove(task)) {
            paused.add(task);
        }
    }

    public synchronized void resume(DownloadTask task) {
        if (task != null && !tasks.contains(task)) {
            paused.remove(task);
            tasks.add(task);
        }
    }

    public synchronized DownloadTask findTask(String id) {
        for (DownloadTask task : getAllTasks()) {
            if (task.key != null && task.key.equals(id)) {
                return task;
            }
        }
        return null;
    }
}
