package ad.loader2;

import ads.DownloadListener;
import app.ads.core.AdError2;
import app.callback.AdUtils;

public class VastParseCallback implements DownloadListener {
    public final AdLoader loader;

    public VastParseCallback(AdLoader adLoader) {
        this.loader = adLoader;
    }

    /**
     * An exception thrown while marking the ad ready becomes a load failure with code 3000.
     */
    @Override
    public void onSuccess() {
        try {
            this.loader.onAdReady(this.loader.currentAd, false);
            AdUtils.logDebug("Mads.HandleLoader", "#handleNativeVast() Vast parse and download success.");
        } catch (Exception e) {
            AdLoader adLoader = this.loader;
            int i = 3000;
            String message = e.getMessage();

            adLoader.handler.sendMessage(adLoader.handler.obtainMessage(2, new AdError2(i, message)));
        }
    }

    /**
     * A download or parse failure uses the same code 3000 and carries the downloader's message.
     */
    @Override
    public void onFailure(String str) {
        AdLoader adLoader = this.loader;
        int i = 3000;

        String message = str;

        adLoader.handler.sendMessage(adLoader.handler.obtainMessage(2, new AdError2(i, message)));
    }
}
