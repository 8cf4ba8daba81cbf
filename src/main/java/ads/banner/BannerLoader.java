/*
 * Loads one banner placement. After the base AdLoader's request succeeds, it checks the current ad
 * item and registers itself with BannerManager under the placement id. It then picks a
 * format-specific banner from BannerFactory and asks it to render into its own BannerView. Results
 * come back through a BannerLoadHandler. Each failure goes to onLoadFailed, which forwards the
 * error to the MadsBannerAd behind adListener.
 */
package ads.banner;

import android.content.Context;

import app.ads.core.AdError2;
import app.ads.core.AdUnit;
import app.ads.core.BannerSize;
import ad.loader2.AdLoader;

import com.brivatix.mads.banner.MadsBannerAd;

import app.banner.AbsBannerBase;
import lib.banner.BannerFactory;
import app.callback.AdUtils;
import ads.request.AdItem;

public class BannerLoader extends AdLoader{

    public BannerSize adInfo;

    public BannerView.BannerListener adListener;

    /**
     * This container is created once per loader and reused by every load.
     */
    public final BannerView bannerView ;

    public VisibilityTracker visibilityTracker ;

    public BannerLoader(Context context, AdUnit ad) {
        super(context, ad);
        // This uses the context set by super, so it must run after the super call.
        bannerView = new BannerView(this.context) ;
    }



    @Override
    public void onLoadSuccess() {
        AdUtils.logDebug("Mads.BannerLoader","#onAdLoaded");


        AdItem loadItem = currentAd ;
        // A missing item or missing ad data ends the load before anything is registered.
        if (loadItem == null || loadItem.getAdData() == null) {
            onLoadFailed(AdError2.NO_AD_DATA);
            return;
        }
        // Registration comes before the format check, so an unsupported format leaves the loader
        // registered.
        BannerManager.getInstance().register(loadItem.getPlacementId(), this);
        AbsBannerBase banner = BannerFactory.getInstance().getBanner(loadItem.getAdData().getFormat());

        if(banner == null){
            onLoadFailed(AdError2.UNSUPPORTED_FORMAT);
        }else {
            banner.loadBanner(context, adInfo, bannerView, loadItem, new BannerLoadHandler(this));
        }

    }

    @Override
    public void onLoadFailed(AdError2 error) {
        AdUtils.logDebug("Mads.BannerLoader","#onAdLoadError:"+error.toString());
        MadsBannerAd.BannerViewListener listener = (MadsBannerAd.BannerViewListener) adListener;
        listener.this$0.onAdLoadError(error);
        AdUtils.logInfo("Mads.BannerAd", "#onBannerFailed, pid = " + listener.this$0.getPlacementId());
    }
}
