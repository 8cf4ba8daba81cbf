/*
 * Turns download-service task events into state changes for ListenerRegistry.callback. Once
 * onServiceConnected puts this callback in DownloadService.callbacks, a start reports running, and
 * a pause or a result reports not running, each with the task's package and status name.
 */
package reserve.check;

import app.download.DownloadCallback;
import app.download.DownloadController;
import app.download2.DownloadResult;
import app.parcel.AdTask;
import san.service.DownloadService;

/**
 * Once the download service is bound, hands its task events to the registered download
 * listeners as state changes (package, running or not, the task's status).
 */
public class ServiceBindCallback implements DownloadCallback {

    public void onServiceConnected(DownloadController controller) {
        // Because equals treats every instance as equal, contains finds any earlier instance, so
        // repeated connects keep a single entry.
        if (!DownloadService.callbacks.contains(this)) {
            DownloadService.callbacks.add(this);
        }
    }

    private static void post(AdTask task, boolean running) {
        ListenerRegistry.callback.onStateChanged(task.packageName, running, task.status.name());
    }

    @Override
    public void onStart(AdTask task) {
        post(task, true);
    }

    @Override
    public void onPause(AdTask task) {
        post(task, false);
    }

    @Override
    public void onProgress(AdTask task, long downloaded, long total) {
    }

    @Override
    public void onResult(AdTask task, boolean success, DownloadResult result) {
        // Success and failure both send false; only the status name tells them apart.
        post(task, false);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServiceBindCallback;
    }

    @Override
    public int hashCode() {
        return ServiceBindCallback.class.hashCode();
    }
}
