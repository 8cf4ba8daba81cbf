/*
 * In-memory map of AdTask objects by id, mirrored into the ad_download_tasks shared preferences as
 * one JSON string per task id. The shared instance loads the stored tasks of every media type when
 * it is first requested. save and remove change the map and the preferences together, while reads
 * use only the map.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ad.util.AppContext;
import app.download.model.MediaType;
import app.parcel.AdTask;

/**
 * The download tasks, by id, kept across restarts in the "ad_download_tasks" preferences.
 */
public class AdStore {

    public static AdStore instance;
    /**
     * A LinkedHashMap keeps tasks in the order they were first put, which is the order getTasks
     * returns.
     */
    public final Map<String, AdTask> tasks = new LinkedHashMap<>();

    public static synchronized AdStore getInstance() {
        if (instance == null) {
            instance = new AdStore();
            // Each media type is reloaded in turn, so a stored task whose type matches none of
            // them is never loaded.
            for (MediaType type : MediaType.values()) {
                instance.reload(type);
            }
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("ad_download_tasks", Context.MODE_PRIVATE);
    }

    /** Reads the stored tasks of this type that are not in memory. */
    public synchronized void reload(MediaType type) {
        // Scans every stored entry on each call. Entries that fail to parse are skipped without
        // notice, and a task already in memory keeps its in-memory state.
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            try {
                AdTask task = AdTask.fromJson(new JSONObject(String.valueOf(e.getValue())));
                if (task.type == type && !tasks.containsKey(task.id)) {
                    tasks.put(task.id, task);
                }
            } catch (Exception ex) {
            }
        }
    }

    public synchronized void save(AdTask task) {
        tasks.put(task.id, task);
        // apply writes asynchronously, while the map changes at once.
        prefs().edit().putString(task.id, task.toJson().toString()).apply();
    }

    public synchronized void remove(String id) {
        tasks.remove(id);
        prefs().edit().remove(id).apply();
    }

    public synchronized AdTask getTask(String id) {
        return tasks.get(id);
    }

    public synchronized AdTask.DownloadStatus getStatus(String id) {
        AdTask task = tasks.get(id);
        return task == null ? null : task.status;
    }

    public synchronized ArrayList<AdTask> getTasks(MediaType type) {
        ArrayList<AdTask> list = new ArrayList<>();
        for (AdTask task : tasks.values()) {
            if (task.type == type) {
                list.add(task);
            }
        }
        return list;
    }


}
