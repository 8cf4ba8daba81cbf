/*
 * Checks network availability and, when offline, shows a dialog telling the user the ad's download
 * was queued. doWork writes the result into the static TextProgressButton.R, and onDelayed reads
 * it. The dialog appears only for a non-null, available video ad.
 */
package app.ui.download;

import android.content.Context;

import app.ads.core.BackgroundTask;

import ad.cache.MadsHelper;
import ads.request.AdItem;
import app.callback.AdUtils;

import com.brivatix.widget.TextProgressButton;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class DownloadHintTask extends BackgroundTask.DelayedTask {

    public final Context context;

    public final AdItem task;

    public DownloadHintTask(Context context, AdItem task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void doWork() {
        // The flag is static, so every task and button shares the latest value.
        TextProgressButton.R = AdUtils.hasNetwork(context);
    }

    @Override
    public void onDelayed() {
        if (!TextProgressButton.R && task != null
                && task.isAvailable() && AdUtils.isVideoAd(task)) {
            MadsHelper.showNoNetDialog(context, task,
                    "Added to Download Tasks. Connect network to GET IT NOW.", context.getResources().getString(R.string.no_net_guide_network_dialog_connect));
        }
    }
}
