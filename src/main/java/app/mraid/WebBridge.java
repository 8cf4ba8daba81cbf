package app.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import ad.action2.ActionCallback;
import ad.action2.ActionManager;

/**
 * The bridge between an ad's web page ("minisite") and the ad actions: the page calls
 * MadsBridge.handleAction(portal, action, key, json) (get the ad, download or open the app,
 * reservations, download state); results that come later go back to the page's function named by
 * key.
 */
public class WebBridge {

  public static final String NAME = "MadsBridge";

  public final WebView webView;
  public final ActionManager actionManager;

  public WebBridge(Context context, WebView webView) {
    this.webView = webView;
    this.actionManager = new ActionManager(context);
  }

  /** Makes the bridge available to the pages the web view shows. */
  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  public static void attach(Context context, WebView webView) {
    webView.getSettings().setJavaScriptEnabled(true);
    webView.addJavascriptInterface(new WebBridge(context, webView), NAME);
  }

  @JavascriptInterface
  public String handleAction(String portal, String action, String key, String jsonParam) {
    return actionManager.handleAction(portal, action, key, jsonParam, new ActionResultCallback(webView));
  }

  /**
   * Hands an action's result (download progress, install state, ...) back to the page: calls the
   * page's function named by the action's key with the result json.
   */
  public static class ActionResultCallback implements ActionCallback {
    public final WebView webView;

    public ActionResultCallback(WebView webView) {
      this.webView = webView;
    }

    public void sendResult(final String key, final String result) {
      final String script = "javascript:" + key + "(" + JSONObject.quote(result) + ")";
      webView.post(new Runnable() {
        @Override
        public void run() {
          webView.evaluateJavascript(script, null);
        }
      });
    }
  }
}
