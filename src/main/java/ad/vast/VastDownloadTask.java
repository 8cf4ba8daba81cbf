/*
 * Receives the callbacks for one VAST video download. onRecordReady only logs. onResult forwards
 * success or failure to the listener, then reports the outcome and elapsed time to CommonStats.
 * getTag identifies the task by the info's URL.
 */
package ad.vast;

import ads.NativeVastDownloader;
import ads.stats.CommonStats;
import app.callback.AdUtils;
import app.download.model.DownloadTask;
import app.source.SourceCallback;

/**
 * Reports one VAST video download to its listener and to stats; the listener must be a
 * NativeVastDownloader.DownloadCallback or the cast throws.
 */
public class VastDownloadTask implements SourceCallback {
    public final VastDownloadListener listener;
    public final VastDownloadInfo info;
    public final long startTime;
    public final String adId;
    public final String placement;

    @Override
    public void onRecordReady(DownloadTask task) {
        AdUtils.logDebug("VastDownloadManager", "onStart DownloadVideo, record url = " + task.url);
    }

    @Override
    public void onResult(boolean success, DownloadTask task, int code, String message) {
        // A null task counts as failure, so the success branch can read task fields without a null
        // check.
        success = success && task != null;
        AdUtils.logDebug("VastDownloadManager", String.format("onResult DownloadVideo %s, record url = %s local url = %s", success, task == null ? "null" : task.url, task != null ? task.savePath : "null"));
        // Elapsed time is measured from the startTime given at construction: a start of 1000 and a
        // current time of 4200 give 3200 ms.
        long elapsed = System.currentTimeMillis() - this.startTime;
        if (success) {
            ((NativeVastDownloader.DownloadCallback) this.listener).onSuccess(task.url, task.savePath, task.totalBytes);
        } else {
            // The failure path wraps the message in a VastError and passes an empty string as the
            // first argument.
            VastError error = new VastError(message);
            ((NativeVastDownloader.DownloadCallback) this.listener).onFailure("", error);
        }

        // Stats are sent for both outcomes, with success sent as the string "true" or "false".
        CommonStats.reportVideoDownLoadResult(this.adId, this.placement, this.info.url, "startload", elapsed, String.valueOf(success), "vast");
    }

    @Override
    public String getTag() {
        return this.info.url;
    }

    public VastDownloadTask(VastDownloadInfo info, long startTime, VastDownloadListener listener, String adId, String placement) {
        this.info = info;
        this.startTime = startTime;
        this.listener = listener;
        this.adId = adId;
        this.placement = placement;
    }
}
