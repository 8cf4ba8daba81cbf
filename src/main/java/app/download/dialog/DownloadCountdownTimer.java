/*
 * CountDownTimer that drives the auto-download dialog. Each tick rewrites the dialog title with
 * the whole seconds left. At the end, onFinish starts the download the same way the confirm path
 * does, but reports code 3. All its inputs come from the dialog: reserveMode and titleView for
 * ticks, and the callback, which must be a DownloadDialogResult, for the finish.
 */
package app.download.dialog;

import android.content.Context;
import android.os.CountDownTimer;

import ad.action.ClickTrigger;
import ad.cache.MadsHelper;
import app.ads.stats.LandPageStats;
import ads.request.AdItem;
import reserve.popup.AdConfig;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public
class DownloadCountdownTimer extends CountDownTimer {
    public final AutoDownloadDialog dialog;

    public DownloadCountdownTimer(AutoDownloadDialog dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }


    @Override
    public void onTick(final long millisUntilFinished) {
        // Integer division drops the remainder: 4999 ms left shows as 4 seconds.
        final int timeRemaining = (int) (millisUntilFinished / 1000);
        // Skips the update when dialog.getContext() or its resources are null.
        if (dialog.getContext() != null && dialog.getContext().getResources() != null) {
            if (dialog.titleView != null) {
                dialog.titleView.setText(
                        !dialog.reserveMode ? String.format("The app will be downloaded automatically in %d seconds. Do you want to cancel it?", timeRemaining)
                                : dialog.getContext().getResources().getString(R.string.san_auto_reserve_title, timeRemaining));
            }
        }
    }

    @Override
    public void onFinish() {
        // With no callback set, the end of the countdown does nothing: no download, no report, and
        // the dialog stays open.
        final AutoDownloadDialog.DialogCallback mCallback = dialog.callback;
        if (mCallback != null) {
            final DownloadDialogResult result = (DownloadDialogResult) mCallback;
            // Boxed flag, so it must be non-null; true starts the download directly, while false
            // goes through the notifier.
            if (result.landingPage) {
                AdConfig.startDownload(result.context, result.task, false, "landingPage");
            } else {

                Context context = result.context;
                AdItem task = result.task;
                ClickTrigger notifier = result.notifier;

                if (MadsHelper.canShowAd(task) && notifier != null) {
                    notifier.handleAction(context, "autodownload", true, -1);
                }
            }

            LandPageStats.reportAutoDownloadDialogClick(result.task.getPlacementId(), result.task.getAdId(),
                    result.task.getCreativeId(),
                    result.task, 3);

            if (result.listener != null) {
                result.listener.onConfirm();
            }

            // Dismisses the dialog stored in the result, which may differ from the dialog this
            // timer updates.
            result.dialog.dismiss();
        }
    }
}
