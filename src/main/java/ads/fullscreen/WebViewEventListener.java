/*
 * Carries events from the page that WebFullScreen.loadWebFullScreenAd loads back to it and to its
 * callback. A finished page sets webLoaded and reports onLoaded. An error is logged and reported
 * with code 1004. After loading, each URL passed to onShouldOverrideUrl is treated as an ad click.
 */
package ads.fullscreen;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import ad.action.WebClickHandler;
import app.ads.core.AdError2;
import app.callback.AdUtils;
import app.mraid.AdViewBridge;
import app.util.MathUtils;

public class WebViewEventListener implements AdViewBridge.AdViewListener {

    public final WebFullScreen webFullScreen;
    public final WebFullScreen.WebAdCallback callback;

    public WebViewEventListener(WebFullScreen webFullScreen, WebFullScreen.WebAdCallback callback) {
        this.webFullScreen = webFullScreen;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(int newProgress) {
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        MathUtils.logWithExtra(new StringBuilder("WebViewClient onReceivedError  placement_id = ")
                .append(webFullScreen.adData.getPlacementId()).append(" errorCode : ").append(errorCode)
                .append(" failingUrl :  "), failingUrl, "FullScreen.WebView");
        // The description and failing URL go into the error message; the numeric errorCode reaches
        // only the log.
        callback.onError(new AdError2(1004,
                "onReceivedError : " + description + " failingUrl :  " + failingUrl));
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // webLoaded is set before onLoaded is called, so code reacting to onLoaded already sees
        // the page as loaded.
        webFullScreen.webLoaded = true;
        callback.onLoaded();
        AdUtils.logDebug("FullScreen.WebView", "Interstitial ad loaded.");
    }

    @Override
    public boolean shouldBlockBack() {
        return false;
    }

    @Override
    public boolean onShouldOverrideUrl(View view, String url) {
        // Before loading completes, this returns false and records nothing. Afterwards, each URL
        // is sent as a click and true is returned.
        if (webFullScreen.webLoaded) {
            AdUtils.logDebug("FullScreen.WebView", "WebViewClient shouldOverrideUrlLoading: " + url + ", placement_id = " + webFullScreen.adData.getPlacementId());
            Context context = view.getContext();
            WebClickHandler webActionTrigger = webFullScreen.webActionTrigger;
            // Only download ads get a webActionTrigger from init. For other ads the click is
            // logged as an error, but onAdClicked still fires.
            if (webActionTrigger != null) {
                webActionTrigger.sendAdClick(context.getApplicationContext(), url);
            } else {
                AdUtils.logErrorTrace("Mads.BaseFullScreen", new Exception("WebActionTrigger is NUll!!!"));
            }
            FullScreenListener listener = webFullScreen.adListener;
            if (listener != null) {
                listener.onAdClicked();
            }
            return true;
        } else {
            return false;
        }
    }
}
