package app.download;

import app.download2.DownloadResult;
import app.parcel.AdTask;

/**
 * What the download service tells of each task.
 */
public interface DownloadCallback {
    void onStart(AdTask task);

    void onPause(AdTask task);

    void onProgress(AdTask task, long downloaded, long total);

    void onResult(AdTask task, boolean success, DownloadResult result);
}
