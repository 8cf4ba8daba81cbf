/*
 * Discards every ad action event for the direct-message activity. Showing, dismissing, clicking,
 * failing to show or finishing a video causes no reaction, and the constructor keeps no reference
 * to the activity it receives.
 */
package app.ads3;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.DirectMessage;

public class NoOpInterstitialListener implements AdActionListener {
    public NoOpInterstitialListener(DirectMessage activity) {
        // No operation
    }

    @Override
    public void onAdShown() {
        // No operation
    }

    @Override
    public void onAdDismissed(boolean shouldReward) {
        // No operation
    }

    @Override
    public void onAdClicked() {
        // No operation
    }

    @Override
    public void onAdShowFailed(AdError2 error) {
        // No operation
    }

    @Override
    public void onVideoComplete() {
        // No operation
    }
}
