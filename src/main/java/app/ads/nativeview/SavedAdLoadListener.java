/*
 * Load listener for the saved-status fragment's interstitial ad: after a successful load it asks
 * the fragment's interstitialAd whether an ad is cached and shows it only in that case, while a
 * load failure does nothing.
 */
package app.ads.nativeview;

import ad.loader.AdLoader;
import app.ads.core.AdError2;
import app.ads.core.InterstitialAd;
import app.loader.ad.AdSourceListener;
import kotlin.jvm.internal.Intrinsics;

public final class SavedAdLoadListener implements AdSourceListener {
    public final StatusSaverFragmentSaved fragment;

    @Override
    public void onAdLoadFailed(AdError2 adError) {
    }

    public SavedAdLoadListener(StatusSaverFragmentSaved statusSaverFragmentSaved) {
        this.fragment = statusSaverFragmentSaved;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        AdLoader intersticialAd = this.fragment.interstitialAd;
        // The fragment's interstitialAd must already be assigned by the time a load completes; if
        // it is null, this throws instead of quietly skipping the show.
        Intrinsics.checkNotNull(intersticialAd);
        if (intersticialAd.hasCachedAd()) {
            // The same field is read again, this time typed as InterstitialAd, because that is the
            // type that offers showAd.
            InterstitialAd intersticialAd2 = this.fragment.interstitialAd;
            Intrinsics.checkNotNull(intersticialAd2);
            intersticialAd2.showAd();
        }
    }
}
