/*
 * Delayed task that shows a short toast with the reserve storage error string, then logs whether a
 * download was meant to start.
 */
package reserve.popup;

import android.content.Context;
import android.widget.Toast;

import app.ads.core.BackgroundTask;
import app.callback.AdUtils;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class NoStorageTask extends BackgroundTask.DelayedTask {

    public final Context context;
    public final boolean startDownload;

    public NoStorageTask(final Context context, final boolean startDownload) {
        super();
        this.context = context;
        this.startDownload = startDownload;
    }

    @Override
    public void onDelayed() {

        final Context context = this.context;
        final boolean startDownload = this.startDownload;

        AdUtils.showToast(context.getResources().getString(R.string.reserve_storage_error), Toast.LENGTH_SHORT);
        // The flag only appears in the debug log; nothing else here reads it.
        AdUtils.logDebug("Ad.Reserve.Helper", "showNoStorageDialog, startDownload = " + startDownload);
    }
}
