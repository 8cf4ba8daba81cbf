/*
 * Keeps one process-wide holder that creates a single WebView on first request and returns that
 * same view afterwards.
 */
package app.mraid;

import android.content.Context;
import android.webkit.WebView;

public class SharedWebViewHolder {

  public WebView webView;
  public volatile static SharedWebViewHolder instance;

  public static synchronized SharedWebViewHolder getInstance() {
    if (instance == null) {
      synchronized (SharedWebViewHolder.class) {
        if (instance == null) {
          instance = new SharedWebViewHolder();
        }
      }
    }
    return instance;
  }

  /**
   * The context is used only on the first call, and every call stops loading on the returned view.
   * Exceptions while removing the three named JavaScript interfaces are ignored.
   */
  public WebView createWebView(final Context context) {
    if (webView == null) {
      webView = new WebView(context);

      try {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
      } catch (Exception e) {
      }

    }
    webView.stopLoading();
    return webView;
  }

}
