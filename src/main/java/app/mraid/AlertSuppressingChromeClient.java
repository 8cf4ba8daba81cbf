/*
 * Handles alert, before-unload, confirm and prompt dialogs from WebView pages by confirming each
 * result and returning true. Returning true tells WebView the dialog was already handled, so no
 * system dialog appears.
 */
package app.mraid;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Confirms every JavaScript dialog without showing it.
 */
public final class AlertSuppressingChromeClient extends WebChromeClient {

  @Override
  public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
    // Confirming rather than cancelling lets the page's script carry on as if the user accepted.
    jsResult.confirm();
    return true;
  }

  @Override
  public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
    jsResult.confirm();
    return true;
  }

  @Override
  public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
    jsResult.confirm();
    return true;
  }

  @Override
  public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue,
      JsPromptResult jsPromptResult) {
    jsPromptResult.confirm();
    return true;
  }
}
