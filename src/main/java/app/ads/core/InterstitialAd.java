package app.ads.core;

import android.content.Context;

import app.loader.ad.AdWrapper;
import app.ads.core.ad.InterstitialAdData;
import app.loader.ad.NativeAdWrapper;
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
        // Only a ready NativeAdWrapper can be shown. Anything else reports AD_NOT_READY and
        // returns.
        boolean notInterstitialOrNotReady = !(adWrapper instanceof NativeAdWrapper) || !adWrapper.isAdReady();
        if (notInterstitialOrNotReady) {
            if (getEventCallback() != null) {
                getEventCallback().onInnerSuccess(AdError2.AD_NOT_READY);
            }
            return;
        }
        adWrapper.setAdActionListener(getEventCallback());
        NativeAdWrapper nativeAdWrapper = (NativeAdWrapper) adWrapper;
        if (nativeAdWrapper.baseAd instanceof InterstitialAdData) {
            // The completion flag is reset before show(), and the show is recorded only after it.
            nativeAdWrapper.baseAd.resetFullAdHasComplete();
            ((InterstitialAdData) nativeAdWrapper.baseAd).show();
            nativeAdWrapper.recordAdShow();
        }
        nativeAdWrapper.shown = true;
    }

}
