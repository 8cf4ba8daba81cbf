/*
 * Network check queued after a confirmed download. doWork stores whether a network is available in
 * the shared MadsHelper.networkConnected flag. onError shows the no-network dialog for app
 * downloads while that flag is false, with a fixed English message and a button label taken from
 * resources.
 */
package app.download.dialog;

import android.content.Context;

import ad.cache.MadsHelper;
import app.ads.core.BackgroundTask;
import app.callback.AdUtils;
import ads.request.AdItem;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class AddToDownloadCallback extends BackgroundTask {

    public final Context context;
    public final AdItem task;

    public AddToDownloadCallback(Context context, AdItem task) {
        this.context = context;
        this.task = task;
    }


    @Override
    public void doWork() {
        MadsHelper.networkConnected = AdUtils.hasNetwork(context);
    }

    @Override
    public void onError(final Exception e) {
        // Reads the static flag, so it reflects the last value written to it by any writer, not
        // only this instance's doWork.
        if (MadsHelper.networkConnected == false && task != null && task.isAppDownload()) {
            MadsHelper.showNoNetDialog(context, task, "Added to Download Tasks. Connect network to GET IT NOW.", context.getResources().getString(R.string.no_net_guide_network_dialog_connect));
        }
    }
}
