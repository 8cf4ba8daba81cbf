/*
 * Besides reporting and dismissing, onConfirm chooses between a direct AdConfig.startDownload and
 * a ClickTrigger "autodownload" action, depending on autoDownload. Afterwards it queues an
 * AddToDownloadCallback on the TaskExecutor, so the network check and any no-network dialog happen
 * once this dialog is gone.
 */
package app.download.dialog;

import android.content.Context;

import ad.action.ClickTrigger;
import ad.cache.MadsHelper;
import app.ads.core.TaskExecutor;
import app.ads.stats.LandPageStats;
import app.autodialog.ConfirmListener;
import ads.request.AdItem;
import reserve.popup.AdConfig;

/**
 * Runs when the user confirms before the countdown ends. It reports code 2, starts the download,
 * notifies the listener and calls dialog.dismiss().
 */
public final class DownloadConfirmAction implements ConfirmListener {

    public final AdItem task;
    /**
     * Boxed value unboxed at the branch in onConfirm, so it must be non-null.
     */
    public final Boolean autoDownload;
    public final Context context;
    public final ClickTrigger notifier;
    public final DownloadListener listener;
    public final AutoDownloadDialog dialog;

    public DownloadConfirmAction(AdItem task, Boolean autoDownload, Context context, ClickTrigger notifier, DownloadListener listener, AutoDownloadDialog dialog) {
        this.task = task;
        this.autoDownload = autoDownload;
        this.context = context;
        this.notifier = notifier;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Code 2 separates this path from cancellation (code 1) and countdown expiry (code 3).
        LandPageStats.reportAutoDownloadDialogClick(task.getPlacementId(), task.getAdId(), task.getCreativeId(), task, 2);

        if (autoDownload) {
            AdConfig.startDownload(context, task, false, "landingPage");
        } else {
            Context context = this.context;
            AdItem task = this.task;
            ClickTrigger notifier = this.notifier;
            // Without a notifier, or when MadsHelper.canShowAd rejects the item, this path starts
            // nothing and only the report is sent.
            if (MadsHelper.canShowAd(task) && notifier != null) {
                notifier.handleAction(context, "autodownload", true, -1);
            }
        }

        if (listener != null)
            listener.onConfirm();

        dialog.dismiss();

        Context ctx = context;
        AdItem mTask = task;

        // The same context and item go to the network check, which runs on the executor after the
        // dismissal.
        TaskExecutor.getInstance().execute(new AddToDownloadCallback(ctx, mTask), 2);
    }
}
