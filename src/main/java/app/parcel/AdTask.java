/*
 * Describes one download as mutable fields and converts it to and from JSON so it can be stored
 * and rebuilt. fromJson restores only what toJson writes, then creates the data item that matches
 * the media type. payload, resourceData, the times and deleteAfterStart are not carried over.
 */
package app.parcel;

import org.json.JSONObject;

import app.content.ContentInfo;
import app.download.model.MediaType;
import app.download2.DownloadResult;
import app.storage.AdData;
import app.timed.BaseRecord;

/**
 * One download the download service runs: the item, the URL it comes from, where it goes, how
 * far it got and in what state it is.
 */
public class AdTask {

    public enum DownloadStatus {
        WAITING, PROCESSING, USER_PAUSE, AUTO_PAUSE, ERROR, COMPLETED
    }

    public static class TaskState {
        public DownloadResult downloadResult;
    }

    public String id;
    /** The kind of source, e.g. "ad_apk_download_url". */
    public String key;
    public String url;
    public String packageName;
    public String savePath;
    public String source;
    public String payload;
    public String resourceData;
    public MediaType type;
    /**
     * status and completeSize are volatile, so another thread reads a download worker's latest
     * values without locking.
     */
    public volatile DownloadStatus status = DownloadStatus.WAITING;
    public ContentInfo content = new ContentInfo();
    public TaskState downloadTask = new TaskState();
    public volatile long completeSize;
    public long startTime;
    public long duration;
    public boolean deleteAfterStart;
    public AdData data;

    public AdData getData() {
        return data;
    }

    /**
     * Returns the same object as getData, typed as its base record.
     */
    public BaseRecord getRecord() {
        return data;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null value passed to put removes the key, so a task without a type is written with
            // no "type" entry. Any JSON error is swallowed and yields a partly filled object.
            json.put("id", id).put("key", key).put("url", url).put("pkg", packageName).put("path", savePath)
                    .put("source", source).put("type", type == null ? null : type.value).put("status", status.name())
                    .put("name", content.name).put("size", content.size).put("complete", completeSize);
        } catch (Exception e) {
        }
        return json;
    }

    public static AdTask fromJson(JSONObject json) {
        AdTask task = new AdTask();
        task.id = json.optString("id", null);
        task.key = json.optString("key", null);
        task.url = json.optString("url", null);
        task.packageName = json.optString("pkg", null);
        task.savePath = json.optString("path", null);
        task.source = json.optString("source", null);
        task.type = MediaType.fromValue(json.optString("type"));
        // A missing key reads as WAITING. A stored name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        task.status = DownloadStatus.valueOf(json.optString("status", "WAITING"));
        task.content.contentId = task.id;
        task.content.name = json.optString("name", null);
        task.content.size = json.optLong("size");
        task.content.type = task.type;
        task.completeSize = json.optLong("complete");
        // An APP task gets an app item carrying its package and url, and any other non-null type
        // gets a plain AdData. When the type maps to null, data stays null.
        if (task.type == MediaType.APP) {
            app.storage.AdInfo item = new app.storage.AdInfo();
            item.packageName = task.packageName;
            item.url = task.url;
            task.data = item;
        } else if (task.type != null) {
            task.data = new AdData(task.type);
        }
        // Copies the id, name and size into the item so it matches the task's content.
        if (task.data != null) {
            task.data.id = task.id;
            task.data.name = task.content.name;
            task.data.fileSize = task.content.size;
        }
        return task;
    }
}
