/*
 * Loads the page for a WebViewActivity and puts its ad view into a container once the page
 * finishes. doWork works out the string to load from the activity's URL and stores it in html.
 * onDelayed passes that string to the activity's ad view, with a listener that attaches the view
 * on page finish.
 */
package app.mraid;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.ads.core.BackgroundTask;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;

import san.activity.WebViewActivity;

public class WebViewActivityLoader extends BackgroundTask.DelayedTask {

  public String html;
  public final WebViewActivity activity;
  public final ViewGroup container;
  public final FrameLayout.LayoutParams layoutParams;

  public WebViewActivityLoader(final WebViewActivity activity,
      final ViewGroup container, final FrameLayout.LayoutParams layoutParams) {
    this.activity = activity;
    this.container = container;
    this.layoutParams = layoutParams;
  }

  @Override
  public void doWork() {
    // Network URLs pass through unchanged; any other URL first has its macros replaced.
    if (URLUtil.isNetworkUrl(activity.url)) {
      html = activity.url;
    } else {
      html = AdDownloadHelper.replaceUrlMacros(activity.url);
    }
  }

  @Override
  public void onDelayed() {
    AdUtils.logVerbose("Mads.WebViewActivity", "load html data: " + html);
    activity.adView.loadHtml(html, new AdViewBridge.AdViewListener() {
      @Override
      public void onPageFinished(final WebView view, final String url) {
        // A view that still has a parent cannot be added elsewhere; only the ad view itself is
        // detached from the old parent.
        if (activity.adView.getView().getParent() != null) {
          ((ViewGroup) activity.adView.getView().getParent()).removeView(activity.adView.getView());
        }
        // Index 0 makes the ad view the container's first child, so it is drawn beneath the
        // container's other children.
        container.addView(activity.adView.getView(), 0, layoutParams);
      }

      @Override
      public void onProgressChanged(final int newProgress) {
      }

      @Override
      public void onReceivedError(final int errorCode, final String description,
          final String failingUrl) {
        AdUtils.logDebug("Mads.WebViewActivity",
            "WebViewClient onReceivedError errorCode : " + errorCode
                + " failingUrl :  " + failingUrl);
      }

      @Override
      public boolean shouldBlockBack() {
        // Always returns false, so the back key is never blocked for this page.
        return false;
      }

      @Override
      public boolean onShouldOverrideUrl(final View view, final String url) {
        AdUtils.logVerbose("Mads.WebViewActivity", "WebViewClient shouldOverrideUrlLoading: " + url);
        // Logs each URL and reports it as not overridden.
        return false;
      }


    });
  }
}
