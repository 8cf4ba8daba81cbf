/*
 * Base for banner renderers: a subclass's loadBanner calls bindAd to store the ad item and a
 * weakly held listener, and later routes taps to onClick2. bindAd picks one click path per ad, a
 * WebClickHandler when MadsHelper.isDownloadAd is true, otherwise a ClickTrigger whose callbacks
 * go through a BannerHandler on the main looper. onClick2 acts only through actionTrigger and logs
 * an error trace when it is null.
 */
package app.banner;

import android.content.Context;
import android.os.Looper;

import java.lang.ref.WeakReference;

import ad.action.ClickTrigger;
import ad.action.WebClickHandler;
import ad.cache.MadsHelper;
import app.callback.AdUtils;
import ads.request.AdItem;
import ads.banner.AdLoadCallback;
import ads.banner.BannerView;
import app.ads.core.BannerSize;

public abstract class AbsBannerBase {


    public AdItem creativeData;
    /**
     * Held weakly so the banner does not keep the callback alive; BannerHandler drops events once
     * it has been collected.
     */
    public WeakReference<AdLoadCallback> listenerRef;
    public WebClickHandler adHelper;
    public ClickTrigger actionTrigger;

    public abstract void loadBanner(Context context, BannerSize size, BannerView bridge, AdItem ad, AdLoadCallback listener);

    public void bindAd(AdItem data, AdLoadCallback listener) {
        this.creativeData = data;
        this.listenerRef = new WeakReference<>(listener);
        if (MadsHelper.isDownloadAd(this.creativeData)) {
            this.adHelper = new WebClickHandler(this.creativeData);
        } else {
            // The handler is bound to the main looper so click callbacks reach the listener on the
            // UI thread.
            this.actionTrigger = new ClickTrigger(this.creativeData, new BannerHandler(this, Looper.getMainLooper()));
        }
    }

    public void onDestroy() {
    }

    public void onClick2(Context context) {
        if (this.actionTrigger != null) {
            this.actionTrigger.clickAd(context, null , "cardnonbutton");
        } else {
            AdUtils.logErrorTrace("AbsBaseBanner", new Exception("ActionTrigger is Null!!!"));
        }
    }

}
