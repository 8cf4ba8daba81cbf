/*
 * Ignores every ad action callback for the home fragment; shown, dismissed, clicked, show-failure
 * and video-complete all do nothing, and the fragment given to the constructor is discarded.
 */
package app.ads3;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.HOMEFragment;

public class NoOpHomeListener implements AdActionListener {
    public NoOpHomeListener(HOMEFragment fragment) {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdDismissed(boolean shouldReward) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdShowFailed(AdError2 error) {
    }

    @Override
    public void onVideoComplete() {
    }
}
