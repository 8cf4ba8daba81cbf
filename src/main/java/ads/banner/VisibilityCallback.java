package ads.banner;

import ads.stats.MadsStats;
import app.callback.AdUtils;
import app.loader.ad.AdEvent;
import com.brivatix.mads.banner.MadsBannerAd;

/**
 * Reports the banner's impression for the load handler it was created with.
 */
public class VisibilityCallback implements VisibilityTracker.ImpressionListener {

    public final BannerLoadHandler loader;


    public VisibilityCallback( BannerLoadHandler bannerLoader){

        loader = bannerLoader ;
    }

    /** The banner has been on screen long enough: its show is reported. */
    @Override
    public void onImpression() {
        MadsBannerAd.BannerViewListener listener = (MadsBannerAd.BannerViewListener) loader.banner.adListener;
        listener.this$0.notifyAdAction(AdEvent.SHOWN);
        MadsStats.reportShow(loader.banner.currentAd);
        AdUtils.increaseShowCount(loader.banner.currentAd);
    }

 }
