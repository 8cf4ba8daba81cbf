/*
 * Listener for the native VAST path, which has no timeout flags. Success calls onAdReady. A
 * failure, or an exception from onAdReady, posts OTHER_ERROR's code with the message directly to
 * the loader's handler.
 */
package ad.loader2;

import ads.DownloadListener;
import app.ads.core.AdError2;
import app.callback.AdUtils;

public class VastParseCallback implements DownloadListener {
    public final AdLoader loader;

    public VastParseCallback(AdLoader adLoader) {
        this.loader = adLoader;
    }

    @Override
    public void onSuccess() {
        try {
            this.loader.onAdReady(this.loader.currentAd, false);
            AdUtils.logDebug("Mads.HandleLoader", "#handleNativeVast() Vast parse and download success.");
        } catch (Exception e) {
            this.loader.handler.sendMessage(this.loader.handler.obtainMessage(2, new AdError2(AdError2.OTHER_ERROR.code, e.getMessage())));
        }
    }

    @Override
    public void onFailure(String message) {
        this.loader.handler.sendMessage(this.loader.handler.obtainMessage(2, new AdError2(AdError2.OTHER_ERROR.code, message)));
    }
}
