/*
 * Passed to SourceDownloadUtils.startLoad by AdLoader.release. onLoaded reports the current ad
 * ready and ignores its long argument.
 */
package ad.loader2;

import app.source.EmptyMarker;

public class VideoDownloadCallback implements EmptyMarker {
    public final AdLoader loader;

    public VideoDownloadCallback(AdLoader adLoader) {
        this.loader = adLoader;
    }

    public void onLoaded(long j) {
        AdLoader adLoader = this.loader;
        adLoader.onAdReady(adLoader.currentAd, false);
    }
}
