/*
 * Posted with a delay by handleOriginVast. If the VAST download has not finished by then, it marks
 * it timed out so VastDownloadCallback ignores later results, and posts VAST_TIMEOUT.
 */
package ad.loader2;

import app.ads.core.AdError2;
import app.callback.AdUtils;

public class VastTimeoutTask implements Runnable {
    public final AdLoader loader;

    public VastTimeoutTask(AdLoader adLoader) {
        this.loader = adLoader;
    }

    @Override
    public void run() {
        if (!loader.vastDownloaded) {
            this.loader.vastTimedOut = true;
            this.loader.notifyError(AdError2.VAST_TIMEOUT);
            AdUtils.logInfo("Mads.HandleLoader", "#handleOriginVast() download Vast time Out");
        }
    }
}
