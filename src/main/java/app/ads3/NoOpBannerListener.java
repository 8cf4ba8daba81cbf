/*
 * Accepts every ad action callback and ignores it: shown, dismissed, clicked, show-failure and
 * video-complete. The activity passed to the constructor is not stored.
 */
package app.ads3;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.DirectMessage;

public class NoOpBannerListener implements AdActionListener {
    public NoOpBannerListener(DirectMessage activity) {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdDismissed(boolean reward) {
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
