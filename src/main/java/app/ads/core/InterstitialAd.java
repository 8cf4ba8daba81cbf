package app.ads.core;

import android.content.Context;

import app.loader.ad.AdWrapper;
import app.ads.core.ad.InterstitialAdData;
import app.loader.ad.InterstitialAdWrapper;
import ad.loader.AdLoader;

public class InterstitialAd extends AdLoader {

    public InterstitialAd(Context context, String chnId) {
        super(context, chnId, null);
    }

    @Override
    public AdConfig getAdFormat() {
        return AdConfig.INTERSTITIAL;
    }

    public void showAd() {
        AdWrapper adWrapper = getCacheStore();
        // Only a ready InterstitialAdWrapper can be shown. Anything else reports AD_NOT_READY and
        // returns.
        boolean notInterstitialOrNotReady = !(adWrapper instanceof InterstitialAdWrapper) || !adWrapper.isAdReady();
        if (notInterstitialOrNotReady) {
            if (getEventCallback() != null) {
                getEventCallback().onAdShowFailed(AdError2.AD_NOT_READY);
            }
            return;
        }
        adWrapper.setAdActionListener(getEventCallback());
        InterstitialAdWrapper nativeAdWrapper = (InterstitialAdWrapper) adWrapper;
        if (nativeAdWrapper.baseAd instanceof InterstitialAdData) {
            // The completion flag is reset before show(), and the show is recorded only after it.
            nativeAdWrapper.baseAd.resetFullAdHasComplete();
            ((InterstitialAdData) nativeAdWrapper.baseAd).show();
            nativeAdWrapper.recordAdShow();
        }
        nativeAdWrapper.shown = true;
    }

}
