package app.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Joins an MRAID web view to its controller: it holds the view the ad's page is loaded in, knows
 * whether the page has finished loading, and hands the page's navigations to the controller.
 */
public class AdBridge {

  public final AdController controller;
  public MraidWebView webView;
  public boolean pageLoaded;

  public AdBridge(AdController controller) {
    this.controller = controller;
  }

  /** The web view an MRAID ad runs in (JavaScript on). */
  public static class MraidWebView extends WebView {
    public MraidWebView(Context context) {
      super(context);
      getSettings().setJavaScriptEnabled(true);
    }
  }

  public void attachView(MraidWebView view) {
    webView = view;
    view.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageLoaded = false;
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        pageLoaded = true;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AdController.UrlListener listener = controller.urlListener;
        return listener != null && listener.shouldOverrideUrl(url);
      }
    });
  }
}
