/*
 * Shows the direct-message activity's interstitial as soon as the ad source reports a load, but
 * only when that interstitial has an ad cached; load failures are ignored.
 */
package app.ads3;

import app.ads.core.AdError2;
import app.loader.ad.AdSourceListener;
import ad.loader.AdLoader;

import timemachine.timeunknown.settingpast.status_saver_kotlin.DirectMessage;

public class InterstitialListener implements AdSourceListener {
    public final DirectMessage activity;

    public InterstitialListener(DirectMessage activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        if (activity.interstitialAd.hasCachedAd()) {
            activity.interstitialAd.showAd();
        }
    }

    @Override
    public void onAdLoadFailed(AdError2 error) {
    }
}
