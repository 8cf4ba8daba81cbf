/*
 * Load listener for the video fragment's ad: when a load succeeds, it shows the fragment's
 * nativeAd, but only if that ad reports a cached ad; a load failure does nothing.
 */
package app.ads.nativeview;

import ad.loader.AdLoader;
import app.ads.core.AdError2;
import app.ads.core.InterstitialAd;
import app.loader.ad.AdSourceListener;
import kotlin.jvm.internal.Intrinsics;

public final class VideoAdLoadListener implements AdSourceListener {
    public final StatusSaverVideoFragment fragment;

    @Override
    public void onAdLoadFailed(AdError2 adError) {
    }

    public VideoAdLoadListener(StatusSaverVideoFragment videoFragment) {
        this.fragment = videoFragment;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        AdLoader intersticialAd = this.fragment.nativeAd;
        // The fragment's nativeAd field must be assigned before a load completes; a null value
        // throws here instead of skipping the show.
        Intrinsics.checkNotNull(intersticialAd);
        if (intersticialAd.hasCachedAd()) {
            // The field is read again, typed as InterstitialAd, the type that provides showAd.
            InterstitialAd intersticialAd2 = this.fragment.nativeAd;
            Intrinsics.checkNotNull(intersticialAd2);
            intersticialAd2.showAd();
        }
    }
}
