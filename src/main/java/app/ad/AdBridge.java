package app.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Joins an AdController to the WebView that shows its HTML: routes the page's link loads to the
 * controller's url listener and tells it when the page has loaded.
 */
public class AdBridge {
    public final AdController controller;
    public MraidWebView webView;
    public boolean pageLoaded;

    public AdBridge(AdController controller) {
        this.controller = controller;
    }

    public void attachView(MraidWebView view) {
        this.webView = view;
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return controller.urlListener != null && controller.urlListener.shouldOverrideUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageLoaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pageLoaded = true;
                if (controller.urlListener != null) {
                    controller.urlListener.onPageFinished(url);
                }
            }
        });
    }

    /** The WebView of an HTML ad: scripts on, no scroll bars. */
    public static class MraidWebView extends WebView {
        @SuppressLint("SetJavaScriptEnabled")
        public MraidWebView(Context context) {
            super(context);
            getSettings().setJavaScriptEnabled(true);
            setHorizontalScrollBarEnabled(false);
            setVerticalScrollBarEnabled(false);
        }
    }
}
