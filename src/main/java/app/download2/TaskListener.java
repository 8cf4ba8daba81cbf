/*
 * Callbacks through which a download task reports byte progress, integer state changes, a boolean
 * check and a boolean answer to an error.
 */
package app.download2;

public interface TaskListener {
    void onProgress(DownloadTask task, long currentBytes, long totalBytes);

    void onStateChanged(DownloadTask task, int state);

    boolean onCheck(DownloadTask task);

    boolean onError(DownloadTask task, Exception e);
}
