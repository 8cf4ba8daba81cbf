/*
 * Keeps one SourceQueue per media type and forwards task-manager operations to those queues. The
 * constructor reads per-type concurrency limits from the "source_load_config" JSON, and getQueue
 * creates queues lazily with those limits. Because of this, the operations that loop over queues
 * reach only the types already requested through getQueue.
 */
package app.source;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import ad.util.AppContext;
import app.callback.AdUtils;
import app.download.model.MediaType;
import app.download2.DownloadTask;
import app.download2.TaskManager;

public class SourceTaskManager implements TaskManager {

    public Map<MediaType, SourceQueue> queues;
    public Map<MediaType, Integer> limits;

    public SourceTaskManager() {
        queues = new HashMap<>();
        limits = new HashMap<>();

        // APP and PIC both read "max_app_count", with defaults 2 and 5, while VIDEO reads
        // "max_video_count", default 2. Example: {"max_app_count":3} gives APP 3, PIC 3, VIDEO 2.
        // An empty config keeps the defaults, and unparsable JSON is logged and also keeps the
        // default.
        MediaType mediaType = MediaType.APP;
        int limit = 2;
        try {
            String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                limit = json.optInt("max_app_count", 2);
            }
        } catch (Exception e) {
            AdUtils.logDebug("SourceConfig", e.getMessage());
        }
        limits.put(mediaType, limit);

        mediaType = MediaType.PIC;
        limit = 5;
        try {
            String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                limit = json.optInt("max_app_count", 5);
            }
        } catch (Exception e) {
            AdUtils.logDebug("SourceConfig", e.getMessage());
        }
        limits.put(mediaType, limit);

        mediaType = MediaType.VIDEO;
        limit = 2;
        try {
            String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = new JSONObject(config);
                limit = json.optInt("max_video_count", 2);
            }
        } catch (Exception e) {
            AdUtils.logDebug("SourceConfig", e.getMessage());
        }
        limits.put(mediaType, limit);
    }

    @Override
    public void cancel(DownloadTask task) {
        AdUtils.assertTrue(true);
        MediaType type = (task).getType();
        if (type != null) {
            SourceQueue queue = getQueue(type);
            // Removal happens under the queue's own lock.
            synchronized (queue) {
                queue.tasks.remove(task);
            }
        }
    }

    @Override
    public void startAll() {
        for (SourceQueue queue : queues.values()) {
            queue.startAll();
        }
    }

    @Override
    public Collection<DownloadTask> getTasks() {
        ArrayList<DownloadTask> result = new ArrayList<>();
        // Queues that return null are skipped, and the result is a new list.
        for (SourceQueue queue : queues.values()) {
            Collection<DownloadTask> tasks = queue.getTasks();
            if (tasks != null) {
                result.addAll(tasks);
            }
        }
        return result;
    }

    @Override
    public void pause(DownloadTask task) {
        MediaType type = task.getType();
        if (type != null) {
            SourceQueue queue = getQueue(type);
            queue.pause(task);
        }
    }

    @Override
    public void resume(DownloadTask task) {
        MediaType type = task.getType();
        if (type != null) {
            SourceQueue queue = getQueue(type);
            queue.resume(task);
        }
    }

    @Override
    public DownloadTask findTask(String id) {
        DownloadTask task;
        // Iterates a snapshot of the queues and returns the first match in map iteration order, or
        // null if none matches.
        ArrayList<SourceQueue> all = new ArrayList<>(queues.values());
        for (SourceQueue queue : all) {
            task = queue.findTask(id);
            if (task != null) {
                return task;
            }
        }
        return null;
    }

    @Override
    public boolean contains(DownloadTask task) {
        // Always reports false, whatever the task.
        return false;
    }

    public List<DownloadTask> getAllTasks() {
        LinkedList<DownloadTask> tasks = new LinkedList<>();
        for (MediaType mediaType : queues.keySet()) {
            tasks.addAll(getQueue(mediaType).getAllTasks());
        }
        return tasks;
    }

    public void reorderTask(MediaType type, String id) {
        SourceQueue queue = queues.get(type);
        if (queue != null) {
            // findTask searches every queue, not only the one for type; whatever it finds is
            // paused and then resumed through the queue for type.
            queue.pause(findTask(id));
            queue.resume(findTask(id));
        }
    }

    public final SourceQueue getQueue(MediaType type) {
        SourceQueue queue = queues.get(type);
        if (queue == null) {
            // A type with no configured limit gets a queue from the no-argument constructor.
            Integer limit = limits.get(type);
            if (limit == null) {
                queue = new SourceQueue();
            } else {
                queue = new SourceQueue(limit);
            }
            queues.put(type, queue);
        }
        return queue;
    }

}
