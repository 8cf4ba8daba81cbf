package app.download2;

import app.download.model.MediaType;
import app.resource.AdResource;

/**
 * A download of one file: its key and URL, its progress and retry count, and where it writes.
 */
public abstract class DownloadTask {

    public String key;
    public String url;
    public int retryCount;
    public long progress;
    public long downloaded;
    public long speed;
    public volatile boolean stopped;
    /** The service task this download runs for, where there is one. */
    public Object adTask;

    public abstract AdResource getTempFile();

    public abstract String getFileKey();

    public abstract MediaType getType();

    public abstract String getUrl();

    public abstract String hashKey(String url);

    public abstract void setFailed(boolean failed);

    public abstract boolean values();

    public boolean isStopped() {
        return stopped;
    }

    public void stop() {
        stopped = true;
    }
}
