/*
 * Renders an ad through a web view: after the same 320 by 50 check and container sizing, it needs
 * the ad to be loaded and its material to carry a non-empty JS tag. It then creates an
 * AdViewBridge with AdUtils.createAdapter and passes the tag, ad, listener, container and layout
 * parameters to a WebBannerLoadTask run by TaskExecutor. Every failure is reported as
 * onLoadFailed, with INVALID_AD for missing material or wrong size and code 2001 for an unloaded
 * ad or an empty tag.
 */
package app.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import app.callback.AdUtils;
import app.mraid.AdViewBridge;
import ads.request.AdItem;
import ads.request.AdMaterial;
import ads.banner.AdLoadCallback;
import ads.banner.BannerLoadHandler;
import ads.banner.BannerView;
import app.ads.core.AdError2;
import app.ads.core.BannerSize;
import app.ads.core.TaskExecutor;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebBanner extends AbsBannerBase {

    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public boolean started = false;
    public boolean failed = false;
    public AdViewBridge webView;

    @Override
    public void loadBanner(Context context, BannerSize size, BannerView bridge, AdItem ad, AdLoadCallback listener) {
        AdUtils.logDebug("Banner.Web", "#loadBanner");
        this.bindAd(ad, listener);
        // Returns at once so the material is never read when ad or its material is null.
        if (ad == null || ad.getMaterial() == null) {
            AdUtils.logDebug("Banner.Web", "#loadBanner : no CreativeData");
            ((BannerLoadHandler)listener).banner.onLoadFailed(AdError2.INVALID_AD);
            return;
        }
        AdMaterial banner = ad.getMaterial();
        int width = (int) banner.getWidth();
        Objects.requireNonNull(size);
        // only the 320x50 size is supported
        if (width == 320 && (int) banner.getHeight() == 50) {
            bridge.removeAllViews();
            banner = ad.getMaterial();
            int logicW = (int) banner.getWidth();
            int logicH = (int) banner.getHeight();
            int realW = AdUtils.dp2pxSystem(logicW);
            int realH = AdUtils.dp2pxSystem(logicH);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(realW, realH);
            // Only the container is sized here; its content is added by the load task.
            bridge.setLayoutParams(lp);

            if (ad.isLoaded()) {
                String tag = banner.getJsTag();
                if (!TextUtils.isEmpty(tag)) {
                    // The flag is true for MRAID material, when the MRAID browser setting is on,
                    // or when the tag is not an http or https URL, such as inline markup.
                    webView = AdUtils.createAdapter(context, isNonWebAd(ad) || !URLUtil.isNetworkUrl(tag));
                    // Rendering moves off this method onto TaskExecutor, so success is reported
                    // later by the task and not before this returns.
                    TaskExecutor.getInstance().execute(new WebBannerLoadTask(this,tag,ad,listener,bridge,lp,context), 2);
                } else {
                    AdError2 error2 = new AdError2(2001, "js tag is null.");
                    ((BannerLoadHandler)listener).banner.onLoadFailed(error2);
                }
            } else {
                if (AdUtils.logLevel <= 3) {
                    Log.d("SAN.Banner.Web", String.format(Locale.US, "#loadWebView: %s", "Ad not loaded."));
                }
                AdError2 error2 = new AdError2(2001, "ad not loaded.");
                ((BannerLoadHandler)listener).banner.onLoadFailed(error2);
            }

        } else {
            AdUtils.warnLog("Banner.Web", "#loadBanner : ad size is not Suitable");
            ((BannerLoadHandler)listener).banner.onLoadFailed(AdError2.INVALID_AD);
        }
    }

    /**
     * True when the material is MRAID or the global MRAID browser setting is enabled.
     */
    public final boolean isNonWebAd(AdItem ad) {
        return ad.getMaterial().isMraid() || app.ads2.AdUtils.isMraidBrowserEnabled();
    }

}
