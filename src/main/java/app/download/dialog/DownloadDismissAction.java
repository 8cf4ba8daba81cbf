/*
 * Counterpart of DownloadConfirmAction for the cancel path; it starts no download and queues no
 * network check.
 */
package app.download.dialog;

import app.ads.stats.LandPageStats;
import app.autodialog.CancelListener;
import ads.request.AdItem;

/**
 * Cancel path: tells the listener onCancel, calls dialog.dismiss(), then reports code 1.
 */
public final class DownloadDismissAction implements CancelListener {
    public final DownloadListener listener;
    public final AutoDownloadDialog dialog;
    public final AdItem task;

    public DownloadDismissAction(DownloadListener listener, AutoDownloadDialog dialog, AdItem task) {
        this.listener = listener;
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public void onAutoCancel() {
        if (listener != null) {
            listener.onCancel();
        }
        dialog.dismiss();

        // task must be non-null; it is only used after the listener and dialog have been handled,
        // so a null task throws after those steps.
        LandPageStats.reportAutoDownloadDialogClick(task.getPlacementId(), task.getAdId(), task.getCreativeId(), task, 1);
    }
}
