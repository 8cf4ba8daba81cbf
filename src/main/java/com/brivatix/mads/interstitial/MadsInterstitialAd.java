/*
 * Serves as both the placement's interstitial and the loader's listener. innerLoad reuses one
 * InterstitialLoader and registers this object on it. Loader callbacks become load results or
 * SHOW_FAILED, and full-screen callbacks become the SHOWN, DISMISSED, CLICKED and VIDEO_COMPLETE
 * actions. show needs a prior load that set mLoader.loader.
 */
package com.brivatix.mads.interstitial;

import android.content.Context;

import ad.cache.MadsHelper;
import ads.fullscreen.FullScreenFactory;
import ads.fullscreen.FullScreenListener;
import ads.request.AdItem;
import app.ad.interstitial.InterstitialLoader;
import app.ads.core.AdConfig;
import app.ads.core.AdError2;
import app.ads.core.ad.InterstitialAdData;
import app.callback.AdUtils;
import app.loader.ad.AdEvent;
import app.loader.ad.InterstitialAdWrapper;

import com.brivatix.mads.base.BaseMadsAd;

import java.util.Collections;

/**
 * The own network's interstitial: innerLoad asks the ad server through an InterstitialLoader, which
 * builds the full-screen body for the ad's creative type; show hands that body to
 * FullScreenFactory for its host and reports the full-screen events as ad actions.
 */
public class MadsInterstitialAd extends BaseMadsAd implements InterstitialAdData, FullScreenListener {

    public InterstitialLoader mLoader;

    public MadsInterstitialAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    @Override
    public void innerLoad() {
        super.innerLoad();
        // Created on the first load and kept across reloads.
        if (mLoader == null) {
            mLoader = new InterstitialLoader(mContext, getAdInfo());
        }
        // Set on every load so the loader's callbacks reach this ad.
        mLoader.adListener = this;
        mLoader.load();
    }

    @Override
    public void show() {
        // With no loaded body there is nothing to show; the failure is reported as an action
        // rather than thrown.
        if (mLoader == null || mLoader.loader == null) {
            notifyAdAction(AdEvent.SHOW_FAILED, Collections.singletonMap("adError", AdError2.AD_NOT_READY));
            return;
        }
        // Stamped just before showing, so a subclass that overrides getAdFormat, such as the
        // rewarded ad, shows in its own format.
        mLoader.loader.adType = getAdFormat();
        // FullScreenFactory holds a single current body, so this replaces whatever another ad set
        // there before.
        FullScreenFactory.instance.current = mLoader.loader;
        FullScreenFactory.instance.show(mContext);
    }

    @Override
    public AdItem getAdData() {
        return mLoader == null ? null : mLoader.getCurrentAd();
    }

    @Override
    public boolean isAdReady() {
        // Ready only when a body is loaded and the loader reports it unexpired.
        return mLoader != null && mLoader.loader != null && !mLoader.isExpired();
    }

    @Override
    public AdConfig getAdFormat() {
        return AdConfig.INTERSTITIAL;
    }

    @Override
    public void onAdLoaded() {
        onAdLoaded(new InterstitialAdWrapper(getAdInfo(), this));
    }

    @Override
    public void onAdError(AdError2 adError2) {
        onAdLoadError(adError2);
    }

    @Override
    public void onAdShowError(AdError2 error) {
        notifyAdAction(AdEvent.SHOW_FAILED, Collections.singletonMap("adError", error));
    }

    @Override
    public void values() {
        MadsHelper.logDebug("Mads.InterstitialAd", "values " + getSpotId());
        // This callback is reported to the placement as the video having completed.
        notifyAdAction(AdEvent.VIDEO_COMPLETE);
    }

    @Override
    public void onAdShown() {
        notifyAdAction(AdEvent.SHOWN);
        // Counts the show for the ad the loader currently holds.
        AdUtils.increaseShowCount(getAdData());
    }

    @Override
    public void onAdClosed() {
        notifyAdAction(AdEvent.DISMISSED);
    }

    @Override
    public void onAdClicked() {
        notifyAdAction(AdEvent.CLICKED);
    }
}
