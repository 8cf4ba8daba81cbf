package app.download;

import app.download2.DownloadResult;
import app.parcel.AdTask;

/**
 * A client waiting for the end of downloads; a {@link Listener} follows them from start on.
 */
public interface DownloadTask {
    void onResult(AdTask task, boolean success, DownloadResult result);

    interface Listener extends DownloadTask {
        void attach(DownloadController controller);

        void detach();

        void onStart(AdTask task);

        void onPause(AdTask task);

        void onProgress(AdTask task, long downloaded, long total);
    }
}
