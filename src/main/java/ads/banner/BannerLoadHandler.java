/*
 * Passes a banner format's load results to the owning BannerLoader and the MadsBannerAd behind its
 * adListener. On a successful load, it gives the ad the loader's container view and reports
 * success through a NativeAdWrapper. It then reads a minimum-pixel impression threshold from
 * config and builds a VisibilityTracker whose impression listener points back to this handler.
 * Failures go to the loader, and clicks become CLICKED events. Every path except failure casts
 * adListener to MadsBannerAd.BannerViewListener, so it must hold one by then.
 */
package ads.banner;

import android.text.TextUtils;
import android.view.View;

import com.brivatix.mads.banner.MadsBannerAd;

import app.ads.core.AdError2;
import app.loader.ad.AdEvent;
import app.loader.ad.AdWrapper;
import app.loader.ad.NativeAdWrapper;
import app.util.MathUtils;

import app.callback.AdUtils;
import app.mads.MadsConfig;
import ad.util.AppContext;

import org.json.JSONObject;

public class BannerLoadHandler implements AdLoadCallback {

    public final BannerLoader banner ;

    public BannerLoadHandler(BannerLoader bannerLoader){
        banner = bannerLoader ;
    }


    @Override
    public void onBannerLoaded(View view) {

        MadsBannerAd.BannerViewListener listener = (MadsBannerAd.BannerViewListener) banner.adListener;
        // The ad gets the loader's BannerView container, while the view passed in from the format
        // goes only to the tracker below.
        listener.this$0.mAdView = banner.bannerView;
        MadsBannerAd ad = listener.this$0;
        ad.onAdLoaded(new NativeAdWrapper(ad.getAdInfo(), listener.this$0));
        AdUtils.logInfo("Mads.BannerAd", "#onBannerLoaded, pid = " + listener.this$0.getPlacementId());

        // Minimum visible pixels for an impression, overridable through the "mads_config" JSON
        int minVisiblePx = 1;
        String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject object = new JSONObject(config);
                // The threshold stays 1 when the key is absent, so {"banner_impression_min_px":50}
                // gives 50. If parsing or getInt throws, the value also stays 1.
                minVisiblePx = object.has("banner_impression_min_px") ? object.getInt("banner_impression_min_px")
                        : minVisiblePx;
            } catch (Exception e) {
                MathUtils.logException(e, new StringBuilder("#getBannerImpressionMinVisiblePx "), "MadsConfig");
            }
        }

        // This replaces any tracker left from an earlier load on the same loader.
        banner.visibilityTracker = new VisibilityTracker(banner.context, banner.bannerView,view, minVisiblePx,MadsConfig.getImpressionMinTimeViewed());
        // The callback keeps this handler so it can reach the loader's currentAd when the
        // impression fires.
        banner.visibilityTracker.impressionListener = new VisibilityCallback(this) ;
        AdUtils.logDebug("Mads.BannerLoader", "#onAdBannerSuccess");
    }

    @Override
    public void onLoadFailed(AdError2 error) {

        banner.onLoadFailed(error);
    }

    @Override
    public void onBannerClicked() {
        MadsBannerAd.BannerViewListener listener = (MadsBannerAd.BannerViewListener) banner.adListener;
        listener.this$0.notifyAdAction(AdEvent.CLICKED);
        AdUtils.logInfo("Mads.BannerAd", "#onBannerClicked, pid = " + listener.this$0.getPlacementId());
    }
}
