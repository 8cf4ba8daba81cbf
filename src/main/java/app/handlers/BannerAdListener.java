/*
 * Receives load results for a banner ad and, when one loads, swaps the banner's view into the main
 * activity's ad container. Failures are only logged at debug level and leave the container as it
 * was.
 */
package app.handlers;

import android.util.Log;
import android.widget.FrameLayout;

import ad.loader.AdLoader;
import app.ads.core.AdError2;
import app.ads.core.BannerAd;
import app.loader.ad.AdSourceListener;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

public final class BannerAdListener implements AdSourceListener {
    public final MainActivity activity;
    public final BannerAd bannerAd;

    public BannerAdListener(MainActivity activity, BannerAd bannerAd) {
        this.activity = activity;
        this.bannerAd = bannerAd;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        // adContainer is read twice. If it is unset at either read, Kotlin's
        // uninitialized-property exception is thrown and no banner is shown.
        FrameLayout frameLayout = activity.adContainer;
        if (frameLayout != null) {
            // Clearing first keeps the container at one banner view, since each successful load
            // would otherwise add another view beside the old one.
            frameLayout.removeAllViews();
            FrameLayout frameLayout2 = activity.adContainer;
            if (frameLayout2 != null) {
                frameLayout2.addView(this.bannerAd.getAdView());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("");
            throw null;
        }
    }

    @Override
    public void onAdLoadFailed(AdError2 error) {
        Log.d("", String.valueOf(error));
    }
}
