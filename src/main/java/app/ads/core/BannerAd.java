package app.ads.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import ad.util.AppContext;
import app.loader.ad.AdLoadListener;
import app.loader.ad.AdViewProvider;
import app.loader.ad.AdWrapper;
import app.loader.ad.NativeAdWrapper;
import ad.loader.AdLoader;
import app.ads.view.banner.BannerView;
import app.callback.AdUtils;

import java.lang.ref.WeakReference;

public class BannerAd extends AdLoader implements AdViewProvider {

    public final BannerView bannerView;
    public AdLoadListener refreshListener;
    public AdLoadListener normalListener;
    public final Handler refreshHandler = new AutoRefreshHandler(this);

    /**
     * Holds its BannerAd weakly, so pending refresh messages do not keep the ad alive.
     */
    public static class AutoRefreshHandler extends Handler {
        public WeakReference<BannerAd> ownerRef;

        public AutoRefreshHandler(BannerAd owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }
            BannerAd bannerAd = ownerRef.get();
            // A banner that is off screen ends the refresh cycle instead of reloading.
            boolean inVisible = !isBannerViewShown(bannerAd.bannerView);
            if (inVisible) {
                AdUtils.logDebug("SANBanner", "AutoRefreshHandler#handleMessage banner invisible, stop refresh");
                stopAutoRefresh(bannerAd);
                return;
            }
            AdUtils.logDebug("SANBanner", "AutoRefreshHandler#handleMessage reload");
            bannerAd.load(true);
        }
    }

    public BannerAd(Context context, String chnId) {
        super(context, chnId, null);
        // Options are set before the view exists, so getAdFormat already sees the 320*50 size.
        this.adOptions = BannerSize.BANNER_SIZE;
        this.bannerView = new BannerView(context);
        this.bannerView.setBannerWindowStatusListener(new BannerStatusListener(this));
    }

    @Override
    public AdConfig getAdFormat() {
        AdConfig adConfig = AdConfig.BANNER;
        // This writes into the shared BANNER constant, so the last BannerAd to call this sets
        // adOptions for everyone.
        adConfig.adOptions = adOptions;
        return adConfig;
    }

    @Override
    public View getAdView() {
        // The current view is reused only while it still shows the exact wrapper held in
        // cacheStore.
        boolean isBannerViewUseful = bannerView.adWrapper != null && bannerView.adWrapper.isAvailable()
                && cacheStore == bannerView.adWrapper;
        if (isBannerViewUseful) {
            return bannerView;
        }
        AdWrapper cacheStore = this.getCacheStore();
        // A ready cached wrapper is bound. Otherwise the view is returned unchanged.
        if (cacheStore instanceof NativeAdWrapper && cacheStore.isAdReady()) {
            bannerView.setAdActionListener(getEventCallback());
            bannerView.setBannerAdWrapper((NativeAdWrapper) cacheStore);
        }

        return bannerView;
    }


    @Override
    public AdLoadListener getLoadCallback(boolean isRefreshMode) {
        // Each listener is created once and reused. loadCallback always ends up pointing at the
        // one for the current mode.
        if (!isRefreshMode && normalListener == null) {
            normalListener = new AdLoadListener() {
                @Override
                public void onInnerError(AdError2 error) {
                    if (listener != null) {
                        listener.onAdLoadFailed(error);
                    }
                }

                @Override
                public void onInnerSuccess(AdWrapper adWrapper) {
                    if (listener != null) {
                        listener.onAdLoaded(BannerAd.this);
                    }
                }
            };
        }

        if (isRefreshMode && refreshListener == null) {
            // Refresh results never reach the outer listener, and both success and failure
            // schedule the next refresh.
            refreshListener = new AdLoadListener() {
                @Override
                public void onInnerError(AdError2 error) {
                    BannerAd bannerAd = BannerAd.this;
                    scheduleRefresh(bannerAd);
                }

                @Override
                public void onInnerSuccess(AdWrapper adWrapper) {
                    if (adWrapper instanceof NativeAdWrapper) {
                        NativeAdWrapper bannerAdWrapper = (NativeAdWrapper) adWrapper;
                        AdUtils.logDebug("BannerController", "#refreshBanner bannerAdWrapper = " + bannerAdWrapper);
                        bannerView.setBannerAdWrapper(bannerAdWrapper);
                        bannerView.refresh();
                    }
                    BannerAd bannerAd = BannerAd.this;
                    scheduleRefresh(bannerAd);
                }
            };
        }

        loadCallback = isRefreshMode ? refreshListener : normalListener;
        return loadCallback;
    }

    public static void scheduleRefresh(BannerAd bannerAd) {
        boolean isScheduleAutoRefresh = isAutoRefreshOpen();
        if (!isScheduleAutoRefresh) {
            return;
        }
        long refreshInterval = getAutoRefreshInterval();
        AdUtils.logDebug("SANBanner", "#triggerAutoRefresh refreshInterval = " + refreshInterval);
        // Removing the pending message first keeps at most one refresh queued.
        bannerAd.refreshHandler.removeMessages(0);
        bannerAd.refreshHandler.sendEmptyMessageDelayed(0, refreshInterval);
    }

    private static void stopAutoRefresh(BannerAd bannerAd) {
        AdUtils.logDebug("SANBanner", "#stopAutoRefresh");
        bannerAd.refreshHandler.removeCallbacksAndMessages(null);
    }

    private static boolean isAutoRefreshOpen() {
        return AdUtils.getBoolConfig(AppContext.context, "banner_refresh_on", false);
    }

    private static boolean isBannerViewShown(BannerView bannerView) {
        if (bannerView != null && bannerView.isShown()) {
            Rect bannerRect = new Rect();
            boolean globalVisibleRect = bannerView.getGlobalVisibleRect(bannerRect);
            int displayWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            int displayHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
            Rect displayRect = new Rect(0, 0, displayWidth, displayHeight);
            // The view counts as shown only if isShown holds and part of it lies within the screen
            // bounds.
            if (globalVisibleRect && Rect.intersects(bannerRect, displayRect)) {
                return true;
            }
        }
        return false;
    }

    private static long getAutoRefreshInterval() {
        // The default is 30000 ms when "banner_refresh_interval" is not configured.
        long defVal = 30000L;
        return AdUtils.getLongConfig(AppContext.context, "banner_refresh_interval", defVal);
    }



}
