/*
 * Wraps a banner loader as an ad that can be loaded, checked for readiness and torn down.
 * innerLoad lets the base class prepare, copies any size given in the ad info, creates the loader
 * once and reuses it on later loads, attaches a listener that points back to this banner, then
 * starts loading. Readiness, ad data and teardown all go through the loader that innerLoad
 * creates; before that, the ad reports not ready and null data, and onDestroy leaves the loader
 * alone.
 */
package com.brivatix.mads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ads.core.AdConfig;
import app.ads.core.BannerSize;
import app.loader.ad.AdViewProvider;
import ads.banner.BannerView;
import ads.banner.BannerLoader;

import com.brivatix.mads.base.BaseMadsAd;

import java.util.Objects;

import ads.request.AdItem;
import app.callback.AdUtils;
import ads.banner.BannerManager;

public class MadsBannerAd extends BaseMadsAd implements AdViewProvider {

    private static final String TAG = "Mads.BannerAd";
    public BannerLoader mBannerLoader;
    public BannerView mAdView;
    private BannerSize mAdSize;

    public MadsBannerAd(Context context, String spotId) {
        super(context, spotId, null);
        mAdSize = BannerSize.BANNER_SIZE;
    }

    @Override
    public void innerLoad() {
        super.innerLoad();
        // A size in the ad info replaces the default banner size set in the constructor; a null
        // size keeps the size already held.
        if (getAdInfo().adSize != null) {
            setAdSize(getAdInfo().adSize);
        }
        // The loader is built only on the first load, so a reload reuses the same loader and its
        // banner view.
        if (mBannerLoader == null) {
            mBannerLoader = new BannerLoader(mContext, getAdInfo());
        }
        mBannerLoader.adInfo = mAdSize;
        Objects.requireNonNull(mAdSize);
        // the banner is always laid out at 320x50 dp
        mBannerLoader.bannerView.setLayoutParams(new ViewGroup.LayoutParams(AdUtils.dp2pxSystem(320), AdUtils.dp2pxSystem(50)));

        // Each load attaches a fresh listener, replacing any earlier one, before load() starts.
        mBannerLoader.adListener = new BannerViewListener(this);
        mBannerLoader.load();
        AdUtils.logDebug(TAG, "#innerLoad() size = 320:50");
    }

    /** The loader's listener; this$0 is the banner it reports to. */
    public static class BannerViewListener implements BannerView.BannerListener {
        public final MadsBannerAd this$0;

        public BannerViewListener(MadsBannerAd ad) {
            this.this$0 = ad;
        }
    }

    public void setAdSize(BannerSize adSize) {
        mAdSize = adSize;
    }

    public BannerSize getAdSize() {
        return mAdSize;
    }

    @Override
    public boolean isAdReady() {
        // No ad is ready before innerLoad has created the loader. Expiry is checked first, so an
        // expired ad is not ready even when a view exists.
        if (mBannerLoader == null) {
            return false;
        }
        if (mBannerLoader.isExpired()) {
            AdUtils.logError(TAG, "This Ad is Expired.");
            return false;
        } else {
            AdUtils.logInfo(TAG, "#isAdReady:" + (mAdView != null) + ", mSpotId = " + mSpotId);
            return mAdView != null;
        }
    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    /**
     * Clearing the view makes isAdReady return false from now on. The loader is kept, so its
     * registration is removed by the current ad's placement id and its view is emptied here.
     */
    public void onDestroy() {
        mAdView = null;
        if (mBannerLoader != null) {
            BannerManager.getInstance().unregister(mBannerLoader.currentAd.getPlacementId()).destroy();
            mBannerLoader.bannerView.removeAllViews();
        }
    }

    @Override
    public AdItem getAdData() {

        return mBannerLoader != null ? mBannerLoader.getCurrentAd() : null;
    }

    @Override
    public AdConfig getAdFormat() {
        return AdConfig.BANNER;
    }
}
