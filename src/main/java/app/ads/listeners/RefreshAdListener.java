/*
 * Shows an interstitial when an ad source reports a load. onAdLoaded ignores its argument, reads
 * the fragment's nativeAdLoader, and shows it only if it holds a cached ad.
 */
package app.ads.listeners;

import android.util.Log;

import app.ads.core.AdError2;
import app.ads.core.InterstitialAd;
import ad.loader.AdLoader;
import app.loader.ad.AdSourceListener;

public final class RefreshAdListener implements AdSourceListener {

    public final StatusSaverFragment fragment;

    public RefreshAdListener(StatusSaverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(AdLoader adWrapper) {
        StatusSaverFragment Self = fragment;
        AdLoader adLoader = Self.nativeAdLoader;

        if (adLoader.hasCachedAd()) {
            InterstitialAd ad = (InterstitialAd) Self.nativeAdLoader;
            ad.showAd();
        }
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
        // String.valueOf turns a null error into "null" instead of throwing.
        Log.d("SAN", String.valueOf(adError));
    }
}
