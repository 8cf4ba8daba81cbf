/*
 * When the interstitial source reports a load, this reads the slider's interstitialAd field and
 * shows the ad only if it has one cached. Failures are ignored.
 */
package app.handlers;

import ad.loader.AdLoader;
import app.ads.core.AdError2;
import app.ads.core.InterstitialAd;
import app.loader.ad.AdSourceListener;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;

/**
 * Shows the slider's interstitial ad once it has an ad cached.
 */
public final class InterstitialAdListener implements AdSourceListener {

    public final Slider slider;

    public InterstitialAdListener(Slider slider) {
        this.slider = slider;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        AdLoader adLoader1 = slider.interstitialAd;
        // This throws if the slider's interstitialAd is still null, so the field must be assigned
        // before the load callback fires.
        Intrinsics.checkNotNull(adLoader1);
        if (adLoader1.hasCachedAd()) {
            InterstitialAd interstitialAd = slider.interstitialAd;
            Intrinsics.checkNotNull(interstitialAd);
            interstitialAd.showAd();
        }
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
    }
}
