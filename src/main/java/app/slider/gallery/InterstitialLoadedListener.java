/*
 * When the ad source reports a load, this checks the adapter's adLoader for a cached ad and shows
 * it if present. Load failures are ignored.
 */
package app.slider.gallery;

import ad.loader.AdLoader;
import app.ads.core.AdError2;
import app.loader.ad.AdSourceListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.adapter.NotitificationListAdapter;

/**
 * Shows the adapter's interstitial ad once it has an ad cached.
 */
public class InterstitialLoadedListener implements AdSourceListener {

    public final NotitificationListAdapter adapter;

    public InterstitialLoadedListener(NotitificationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        // The adapter's own adLoader is checked, not the loader passed in, so that field must
        // already be set.
        if(adapter.adLoader.hasCachedAd()) {
            adapter.adLoader.showAd();
        }
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
        //ignored
    }
}
