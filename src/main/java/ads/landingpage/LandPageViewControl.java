package ads.landingpage;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import ad.action.ClickTrigger;
import ad.util.AppContext;
import ad.util.PrefStore;
import ads.fullscreen2.BaseMediaView;
import ads.request.AdItem;
import app.download.dialog.AutoDownloadDialog;
import app.download.dialog.DownloadConfirmAction;
import app.download.dialog.DownloadCountdownTimer;
import app.download.dialog.DownloadDialogResult;
import app.download.dialog.DownloadDismissAction;
import app.download.dialog.DownloadListener;

/**
 * The state and actions of one ad's landing page: its ad, the click trigger its buttons use (the
 * trigger's handler logs each click), whether the ad's app is downloading, and the auto-download
 * dialog.
 */
public class LandPageViewControl {

    public final AdItem ad;
    public final ClickTrigger clickTrigger;
    public boolean isDownloading;
    public boolean downloadPending;
    /** The page was opened to download the app right away. */
    public boolean autoDownload;

    public LandPageViewControl(AdItem ad, Looper looper) {
        this.ad = ad;
        this.clickTrigger = new ClickTrigger(ad, new ClickMessageHandler(this, looper));
    }

    public static AdItem getLandingPage(LandPageViewControl control) {
        return control.ad;
    }

    public static boolean isAutoDownloadEnabled(LandPageViewControl control) {
        return control.autoDownload;
    }

    /** The page's main button: the ad's action, reported as a landing-page click. */
    public void onMainButtonClick(Context context) {
        clickTrigger.handleAction(context, "landingpage", true, -1);
    }

    /** Counts down to the app's download; the user may confirm at once or cancel. */
    public void showAutoDownloadDialog(Context context, int shownTimes, BaseMediaView mediaView, DownloadListener listener) {
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        AutoDownloadDialog dialog = new AutoDownloadDialog(false);
        dialog.listener = new DownloadConfirmAction(ad, autoDownload, context, clickTrigger, listener, dialog);
        dialog.cancelListener = new DownloadDismissAction(listener, dialog, ad);
        dialog.callback = new DownloadDialogResult(true, context, ad, clickTrigger, listener, dialog);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "auto_download");
        dialog.countDownTimer = new DownloadCountdownTimer(dialog, 5000, 1000).start();
        new PrefStore(AppContext.context, "ad_settings").putString("mads_auto_download", String.valueOf(shownTimes + 1));
    }
}
