/*
 * Fixed bundle of everything DownloadCountdownTimer.onFinish needs when the countdown expires. It
 * is stored as the dialog's callback and cast back to this class there. landingPage chooses
 * between a direct AdConfig.startDownload and the ClickTrigger path.
 */
package app.download.dialog;

import android.content.Context;

import ad.action.ClickTrigger;
import ads.request.AdItem;

public final class DownloadDialogResult implements AutoDownloadDialog.DialogCallback {

    public final Boolean landingPage;
    public final Context context;
    public final AdItem task;
    public final  ClickTrigger notifier;
    public final  DownloadListener listener;
    public final AutoDownloadDialog dialog;


    public DownloadDialogResult(Boolean landingPage, Context context, AdItem task, ClickTrigger notifier, DownloadListener listener, AutoDownloadDialog dialog) {
        this.landingPage = landingPage;
        this.context = context;
        this.task = task;
        this.notifier = notifier;
        this.listener = listener;
        this.dialog = dialog;
    }
}
