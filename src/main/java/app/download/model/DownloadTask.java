/*
 * Mutable record of one download: url, progress counters, save path, media type, status and
 * segments, plus the DownloadSource it came from. The source constructor copies the url, expiry
 * and media type from the source, sets progress to zero and leaves status at UNKOWN.
 */
package app.download.model;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public
class DownloadTask {
    public enum TaskStatus {
        UNKOWN(-1),
        WAITING(0),
        PAUSE(1),
        PROCESSING(2),
        ERROR(3),
        COMPLETED(4);

        public int code;

        /**
         * Filled once in the static block below; statusByCode.get(2) gives PROCESSING, and an
         * unknown code gives null.
         */
        public static SparseArray<TaskStatus> statusByCode = new SparseArray<TaskStatus>();
        static {
            for (TaskStatus status : values()) {
                statusByCode.put(status.code, status);
            }
        }

        private
        TaskStatus(int code) { this.code = code; }
    }

    public String url;
    public long downloadedBytes;
    public long totalBytes;
    public long createTime;
    public int priority;
    public long expireTime;
    public long speedSample;

    public String savePath;
    public MediaType type;
    public TaskStatus status = TaskStatus.UNKOWN;
    public List<DownloadSegment> segments = new ArrayList<>();

    public DownloadSource sourceInfo;

    public DownloadTask() {}

    public DownloadTask(DownloadSource source) {
        // fails fast when the source has no url
        source.downloadUrl.hashCode();
        this.url = source.downloadUrl;
        this.downloadedBytes = 0;
        this.createTime = System.currentTimeMillis();
        this.savePath = "";
        // Null when fileType is empty or matches none of the MediaType values.
        this.type = MediaType.fromValue(source.fileType);
        this.sourceInfo = source;
        this.expireTime = source.expireTime;
        this.downloadedBytes = 0;
        this.priority = 0;
    }
}
