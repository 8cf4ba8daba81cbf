/*
 * Finishes the original VAST path started by handleOriginVast. It shares flags with
 * VastTimeoutTask: after a timeout both methods return without effect, and before one they set
 * vastDownloaded so the timeout task stays silent.
 */
package ad.loader2;

import android.text.TextUtils;

import ads.DownloadListener;
import app.ads.core.AdError2;
import app.callback.AdUtils;

public class VastDownloadCallback implements DownloadListener {
    public final AdLoader loader;

    public VastDownloadCallback(AdLoader adLoader) {
        this.loader = adLoader;
    }

    @Override
    public void onSuccess() {
        if (loader.vastTimedOut) {
            return;
        }

        // Set before onAdReady, so a timeout firing later does nothing even if onAdReady throws.
        this.loader.vastDownloaded = true;
        try {
            AdUtils.logDebug("Mads.HandleLoader", "#handleOriginVast() Vast parse and download success");

            this.loader.onAdReady(this.loader.currentAd, false);
        } catch (Exception e) {
            // Any exception from onAdReady is reported as VAST_ERROR.
            this.loader.notifyError(AdError2.VAST_ERROR);
        }
    }

    @Override
    public void onFailure(String message) {
        if (loader.vastTimedOut) {
            return;
        }

        this.loader.vastDownloaded = true;

        // Only the exact message "No Vast Content" maps to VAST_ERROR; every other failure is
        // reported as VAST_TIMEOUT.
        if (TextUtils.equals("No Vast Content", message)) {
            this.loader.notifyError(AdError2.VAST_ERROR);
        } else {
            this.loader.notifyError(AdError2.VAST_TIMEOUT);
        }
    }
}
