package app.ads3;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.DirectMessage;

/**
 * Accepts the activity but keeps no reference to it; every ad action callback is empty, so
 * impressions, clicks and show errors are ignored.
 */
public class NoOpInterstitialListener implements AdActionListener {
    public NoOpInterstitialListener(DirectMessage activity) {
        // No operation
    }

    @Override
    public void onAdImpression() {
        // No operation
    }

    @Override
    public void onAdClosed(boolean shouldReward) {
        // No operation
    }

    @Override
    public void onAdClicked() {
        // No operation
    }

    @Override
    public void onAdShowError(AdError2 error) {
        // No operation
    }

    @Override
    public void onAdCompleted() {
        // No operation
    }
}
