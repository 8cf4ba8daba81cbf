/*
 * Background task that delivers one download outcome to a SourceCallback. The listener registered
 * under the task's URL is removed, so it is called at most once. The shared "ad_statistic"
 * listener is only read, so it stays registered and receives results for URLs that have no
 * listener of their own.
 */
package app.source;

import app.ads.core.BackgroundTask;
import app.download.model.DownloadTask;

public class ResultNotifier extends BackgroundTask {
    private final DownloadTask downloadTask;
    private final boolean success;
    private final int code;
    private final String message;

    public ResultNotifier(DownloadTask downloadTask, boolean success, int code, String message) {
        this.downloadTask = downloadTask;
        this.success = success;
        this.code = code;
        this.message = message;
    }

    @Override
    public void doWork() {
        SourceCallback listener = SourceLoader.sourceListeners.remove(downloadTask.url);
        if (listener == null) {
            listener = SourceLoader.sourceListeners.get("ad_statistic");
        }
        if (listener != null) {
            listener.onResult(success, downloadTask, code, message);
        }
    }
}
