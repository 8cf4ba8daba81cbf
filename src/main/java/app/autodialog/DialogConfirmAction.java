/*
 * Built with the shown ad, its session and the guide dialog. onConfirm opens the wireless
 * settings, then sends Mads_NoNetClick through OfflineDismissAction.report, then dismisses the
 * guide.
 */
package app.autodialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;


import ads.request.AdItem;

/** Connect on the no-network guide: opens the network settings, reports it and closes the guide. */
public class DialogConfirmAction implements ConfirmListener {

    public final AdItem ad;
    public final String sessionId;
    public final Context context;
    public final OfflineGuideDialog dialog;

    public DialogConfirmAction(AdItem ad, String sessionId, Context context, OfflineGuideDialog dialog) {
        this.ad = ad;
        this.sessionId = sessionId;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // NEW_TASK lets a non-activity context start the settings screen. A failure to start
            // it is swallowed, so the click is still reported and the dialog still closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
        OfflineDismissAction.report(context, "Mads_NoNetClick", ad, sessionId);
        dialog.dismissAllowingStateLoss();
    }
}
