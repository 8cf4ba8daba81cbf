/*
 * doWork posts to the main looper, where the banner's web view loads the JS tag with a listener.
 * The banner's loaded flag, set by compare-and-set, and its failed flag are shared across the
 * callbacks. The first finished page with no earlier error attaches the view and reports the
 * banner loaded. An error before load marks failure and reports code 2001, and after load each URL
 * override becomes a click.
 */
package app.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import ads.banner.AdLoadCallback;
import ads.banner.BannerView;
import ads.request.AdItem;
import app.ads.core.AdError2;
import app.ads.core.BackgroundTask;
import app.callback.AdUtils;
import app.mraid.AdViewBridge;

/**
 * Loads a web banner's JS tag into its web view on the main thread; once the page has finished,
 * the view goes into the banner container and the banner is reported loaded. Link taps after that
 * are banner clicks.
 */
public class WebBannerLoadTask extends BackgroundTask {
    public final WebBanner banner;
    public final String jsTag;
    public final AdItem ad;
    public final AdLoadCallback listener;
    public final BannerView container;
    public final FrameLayout.LayoutParams layoutParams;
    public final Context context;

    public WebBannerLoadTask(WebBanner banner, String jsTag, AdItem ad, AdLoadCallback listener, BannerView container,
                             FrameLayout.LayoutParams layoutParams, Context context) {
        this.banner = banner;
        this.jsTag = jsTag;
        this.ad = ad;
        this.listener = listener;
        this.container = container;
        this.layoutParams = layoutParams;
        this.context = context;
    }

    @Override
    public void doWork() {
        // Web views must be used on the UI thread, hence the post to the main looper.
        new Handler(Looper.getMainLooper()).post(() -> {
            banner.started = true;
            banner.webView.loadHtml(jsTag, new AdViewBridge.AdViewListener() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // compareAndSet lets only the first onPageFinished attach the view, so a later
                    // page finish does not add it twice or report a second load.
                    if (banner.failed || !banner.loaded.compareAndSet(false, true)) {
                        return;
                    }
                    // Index 0 puts the web view beneath any children the container already holds.
                    container.addView(banner.webView.getView(), 0, layoutParams);
                    listener.onBannerLoaded(container);
                }

                @Override
                public void onProgressChanged(int progress) {
                }

                @Override
                public void onReceivedError(int errorCode, String description, String failingUrl) {
                    // Errors after a successful load are ignored, so a loaded banner is never
                    // reported failed.
                    if (banner.loaded.get()) {
                        return;
                    }
                    banner.failed = true;
                    AdUtils.logDebug("Banner.Web", "#onReceivedError " + errorCode + " " + description);
                    listener.onLoadFailed(new AdError2(2001, description));
                }

                @Override
                public boolean onShouldOverrideUrl(View view, String url) {
                    // Before load, returning false lets the web view follow the URL itself. After
                    // load, every navigation is sent as a click and blocked by returning true.
                    if (!banner.loaded.get()) {
                        return false;
                    }
                    if (banner.adHelper != null) {
                        banner.adHelper.sendAdClick(context, url);
                    }
                    listener.onBannerClicked();
                    return true;
                }

                @Override
                public boolean shouldBlockBack() {
                    return false;
                }
            });
        });
    }
}
