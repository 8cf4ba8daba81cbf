/*
 * Abstract ad view that loads an HTML string, exposes the resulting view for placement and
 * releases it on destroy, reporting page events to a listener.
 */
package app.mraid;

import android.view.View;
import android.webkit.WebView;

public abstract class AdViewBridge {
  public abstract void loadHtml(String html, AdViewListener adViewListener);

  public abstract View getView();

  public abstract void destroy();

  public interface AdViewListener {
    void onPageFinished(WebView view, String url);

    void onProgressChanged(int progress);

    void onReceivedError(int errorCode, String description, String failingUrl);

    boolean onShouldOverrideUrl(View view, String url);

    boolean shouldBlockBack();
  }

}
