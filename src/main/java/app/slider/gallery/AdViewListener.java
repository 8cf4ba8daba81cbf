/*
 * Ad source listener that hands the loaded AdLoader to the notification list adapter through its
 * nativeAd field. A failed load leaves that field as it was.
 */
package app.slider.gallery;

import ad.loader.AdLoader;
import app.ads.core.AdError2;
import app.loader.ad.AdSourceListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.adapter.NotitificationListAdapter;

/**
 * Stores the loaded ad in the adapter.
 */
public class AdViewListener implements AdSourceListener {
    public final NotitificationListAdapter adapter;

    public AdViewListener(NotitificationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        // This replaces any earlier ad the adapter held.
        adapter.nativeAd = adLoader;
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
    }
}
