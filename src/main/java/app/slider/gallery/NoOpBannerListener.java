/*
 * AdActionListener whose callbacks all do nothing, used where a banner needs a listener object but
 * no response to ad events.
 */
package app.slider.gallery;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.adapter.NotitificationListAdapter;

/**
 * Ad action listener that ignores all callbacks.
 */

public class NoOpBannerListener implements AdActionListener {

    /**
     * The adapter argument is accepted but not stored.
     */
    public NoOpBannerListener(NotitificationListAdapter adapter) {

    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdDismissed(boolean b) {

    }

    @Override
    public void onAdShowFailed(AdError2 adException) {

    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onVideoComplete() {
        //ignored
    }
}
