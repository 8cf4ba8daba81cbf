/*
 * Listens for a banner ad source. When the ad loads, it empties the slider's ad container and then
 * adds the banner's view, so only the newest banner is shown. A failed load is only logged.
 */
package app.handlers;

import android.util.Log;
import android.widget.FrameLayout;

import app.ads.core.AdError2;
import app.ads.core.BannerAd;
import app.loader.ad.AdSourceListener;
import ad.loader.AdLoader;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;

/**
 * Puts the loaded banner ad into the slider's ad container.
 */
public final class BannerAdListener2 implements AdSourceListener {
    /**
     * The slider's adContainer receives the banner, so it must be initialised before the load
     * completes.
     */
    public final Slider slider;
    public final BannerAd adView;

    public BannerAdListener2(Slider slider, BannerAd ad) {
        this.adView = ad;
        this.slider = slider;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        // If the container was never set, the Kotlin helper throws an uninitialized-property
        // exception, so the following throw null is never reached; it only ends the branch for the
        // compiler.
        FrameLayout frameLayout = slider.adContainer;
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdView");
            throw null;
        }
        FrameLayout frameLayout2 = slider.adContainer;
        if (frameLayout2 != null) {
            frameLayout2.addView(adView.getAdView());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mAdView");
            throw null;
        }
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
        // String.valueOf prints a null error as "null" instead of throwing.
        Log.d("SAN - Banner", String.valueOf(adError));
    }

}
