/*
 * AdActionListener whose callbacks all have empty bodies, letting an interstitial be shown without
 * any reaction to its clicks, dismissal, errors or completion.
 */
package app.slider.gallery;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.adapter.NotitificationListAdapter;

/**
 * Ad action listener that ignores all callbacks.
 */
public class NoOpInterstitialCallback implements AdActionListener {


    /**
     * The adapter argument is accepted and not kept.
     */
    public NoOpInterstitialCallback(NotitificationListAdapter adapter) {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdDismissed(boolean shouldOpenUrl) {

    }

    @Override
    public void onAdShowFailed(AdError2 adError) {


    }

    @Override
    public void onAdShown() {

    }

    @Override
    public void onVideoComplete() {

    }
}
