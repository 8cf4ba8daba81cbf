package app.ads.core;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.loader.ad.AdLoadListener;
import app.loader.ad.AdWrapper;
import app.loader.ad.NativeAdData;
import ad.loader.AdLoader;

import java.util.List;

public class NativeAd extends AdLoader {

    public NativeAdData nativeAd;

    public NativeAd(Context context, String chnId) {
        super(context, chnId, null);
    }

    @Override
    public AdConfig getAdFormat() {
        return AdConfig.NATIVE;
    }

    /**
     * Returns the field directly, which the load callback below sets only for native ads.
     */
    @Override
    public AdWrapper getCacheStore() {
        return cacheStore;
    }

    @Override
    public void doLoad(boolean autoLoad) {
        // Each load replaces the manager's callback, so only the latest NativeAd request is
        // answered.
        loaderManager.config = AdConfig.NATIVE;
        loaderManager.setLoadState(loadMode);
        loaderManager.callback = new AdLoadListener() {
            @Override
            public void onInnerSuccess(AdWrapper adWrapper) {
                if (adWrapper.baseAd instanceof NativeAdData) {
                    cacheStore = adWrapper;
                    nativeAd  = (NativeAdData) adWrapper.baseAd;
                    if (listener != null) {
                        listener.onAdLoaded(NativeAd.this);
                    }
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed(AdError2.AD_TYPE_MISMATCH);
                    }
                }
            }

            @Override
            public void onInnerError(AdError2 error) {
                if (listener != null) {
                    listener.onAdLoadFailed(error);
                }
            }
        };
        loaderManager.startPlacementLoad();
    }

    /**
     * Fills nativeAd lazily from cacheStore. The getters below read the field only, so they return
     * "" until this or a load has set it.
     */
    public NativeAdData getNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        }

        if (cacheStore != null) {
            if (cacheStore.baseAd instanceof NativeAdData) {
                nativeAd  = (NativeAdData) cacheStore.baseAd;
            }
        }

        return nativeAd;
    }

    public String getTitle() {
        return nativeAd == null ? "" : nativeAd.getTitle();
    }

    public String getContent() {
        return nativeAd == null ? "" : nativeAd.getContent();
    }

    public String getIconUrl() {
        return nativeAd == null ? "" : nativeAd.getIconUrl();
    }

    public String getCallToAction() {
        return nativeAd == null ? "" : nativeAd.getCallToAction();
    }

    /**
     * Does nothing until both the ad and its wrapper exist. An empty views list uses the
     * two-argument prepare.
     */
    public void registerView(View adView, List<View> views, FrameLayout.LayoutParams coverLayoutParams) {
        if (nativeAd == null) {
            return;
        }

        AdWrapper cacheStore = this.cacheStore;
        if (cacheStore == null) {
            return;
        }

        cacheStore.setAdActionListener(getEventCallback());
        if (views.isEmpty()) {
            nativeAd.prepare(adView, null);
        } else {
            nativeAd.prepare(adView, views, null);
        }

        // The show is recorded only after prepare has run.
        cacheStore.recordAdShow();
    }

}
