package com.brivatix.mads.rewarded;

import android.content.Context;

import app.ads.core.AdConfig;

import com.brivatix.mads.interstitial.MadsInterstitialAd;

/**
 * The own network's rewarded ad: loaded and shown as an interstitial, in the rewarded format.
 */
public class MadsRewardedAd extends MadsInterstitialAd {

    public MadsRewardedAd(Context context, String spotId) {
        super(context, spotId);
    }

    @Override
    public AdConfig getAdFormat() {
        return AdConfig.REWARDED_AD;
    }
}
