package app.mraid;

import android.webkit.WebView;

import org.json.JSONObject;

import ad.action2.ActionCallback;

/** The web page side of the ad actions started from a page. */
public class WebBridge {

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
