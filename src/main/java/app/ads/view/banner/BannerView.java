package app.ads.view.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ads.core.BannerAd;
import app.ads.core.BannerStatusListener;
import app.callback.AdUtils;
import app.loader.ad.AdActionListener;
import app.loader.ad.AdViewProvider;
import app.loader.ad.NativeAdWrapper;

/**
 * The banner slot a BannerAd hands to the app: shows the view of the banner ad in adWrapper, swaps
 * it on refresh, and once it is on screen starts its owner's auto refresh.
 */
public class BannerView extends FrameLayout {
    /** The owner of the banner, told when the banner becomes visible (see BannerStatusListener). */
    public interface WindowStatusListener {
    }

    public NativeAdWrapper adWrapper;
    public AdActionListener adActionListener;
    public WindowStatusListener windowStatusListener;

    public BannerView(Context context) {
        super(context);
    }

    public void setBannerWindowStatusListener(WindowStatusListener listener) {
        this.windowStatusListener = listener;
    }

    public void setAdActionListener(AdActionListener listener) {
        this.adActionListener = listener;
        if (adWrapper != null) {
            adWrapper.setAdActionListener(listener);
        }
    }

    public void setBannerAdWrapper(NativeAdWrapper wrapper) {
        this.adWrapper = wrapper;
        if (wrapper != null && adActionListener != null) {
            wrapper.setAdActionListener(adActionListener);
        }
        refresh();
    }

    /** Puts the view of the current wrapper's ad in place of the one shown and records the show. */
    public void refresh() {
        if (adWrapper == null || !(adWrapper.baseAd instanceof AdViewProvider)) {
            return;
        }
        View adView = ((AdViewProvider) adWrapper.baseAd).getAdView();
        if (adView == null) {
            return;
        }
        AdUtils.logDebug("SANBanner", "#refresh " + adWrapper.getSpotId());
        if (adView.getParent() != this) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            removeAllViews();
            addView(adView);
        }
        if (!adWrapper.shown) {
            adWrapper.recordAdShow();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && windowStatusListener instanceof BannerStatusListener) {
            BannerAd.scheduleRefresh(((BannerStatusListener) windowStatusListener).owner);
        }
    }
}
