/*
 * Adapts an inline AdController to AdViewBridge. loadHtml wires URL callbacks to the listener,
 * builds a fresh MRAID WebView, attaches it to the bridge and the ad container, then loads the
 * HTML through the bridge; getView returns that container. destroy reverses this: it cancels
 * pending metrics work, unregisters the config receiver, stops, blanks and pauses both WebViews
 * once, then destroys them and resets the controller.
 */
package app.mraid;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.ad.AdBridge;
import app.ad.AdController;
import app.ad.AdDisplayType;
import app.callback.AdUtils;
import app.web.WebUtils;

public class InlineMraidAdapter extends AdViewBridge {

  public AdController mraid;

  public InlineMraidAdapter(final Context context) {
    mraid = new AdController(context, AdDisplayType.INLINE);
  }

  @Override
  public void loadHtml(final String html,
      final AdViewListener adViewListener) {
    AdController controller = this.mraid;
    // Set before any WebView exists, so events from the first load already reach the listener.
    // With no listener, every URL is reported as not overridden.
    controller.urlListener = new AdController.UrlListener() {
      @Override
      public boolean shouldOverrideUrl(String urlValue) {
        AdUtils.logInfo("Mads.MraidWeb",
            "Mraid onShouldOverrideUrl:" + urlValue);
        return adViewListener != null && adViewListener
            .onShouldOverrideUrl(mraid.getView(), urlValue);
      }

      @Override
      public void onPageFinished(String url) {
        if (adViewListener != null) {
          // Passes the controller's webView as it stands when the callback runs.
          adViewListener.onPageFinished(mraid.webView, url);
        }
      }
    };
    AdUtils.requireNonNullWithMessage(html, "htmlData cannot be null");
    // Each call builds a new WebView and adds it to the container at full width and height.
    controller.webView = new AdBridge.MraidWebView(controller.context);
    WebBridge.attach(controller.context, controller.webView);
    AdUtils.logDebug("Mads.MraidWeb", "MRAID html load ready");
    controller.bridge.attachView(controller.webView);
    controller.adContainer.addView(controller.webView,
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
    AdBridge bridge = controller.bridge;
    WebView bridgeView = bridge.webView;
    // The HTML goes through the bridge's own WebView, read only after attachView. If that view is
    // still null, nothing is loaded and only a debug line is logged.
    if (bridgeView == null) {
      AdUtils.logDebug("Mraid.Bridge", "MRAID bridge called setContentHtml before WebView was attached");
    } else {
      bridge.pageLoaded = false;
      bridgeView.loadDataWithBaseURL(WebUtils.getBaseUrl(), html, "text/html", "UTF-8", null);
    }
  }

  @Override
  public View getView() {
    return mraid.adContainer;
  }


  @Override
  public void destroy() {
    AdController controller = mraid;
    // cancel a pending metrics request
    AdController.MetricsWaiter waiter = controller.metricsWaiter;
    // Removing the queued check and dropping its callback stops a pending metrics check from
    // running or calling back after destroy.
    AdController.MetricsWaiter.WaitRequest request = waiter.pendingRequest;
    if (request != null) {
      request.handler.removeCallbacks(request.checkRunnable);
      request.callback = null;
      waiter.pendingRequest = null;
    }
    try {
      AdController.ConfigReceiver receiver = controller.configReceiver;
      Context receiverContext = receiver.context;
      if (receiverContext != null) {
        receiverContext.unregisterReceiver(receiver);
        // Clearing the context makes a repeated destroy skip the unregister step.
        receiver.context = null;
      }
    } catch (IllegalArgumentException e) {
      // an already unregistered receiver is not an error here
      if (!e.getMessage().contains("Receiver not registered")) {
        throw e;
      }
    }
    // The isPaused flag lets the stop, empty-URL load and pause steps run at most once across
    // calls.
    if (!controller.isPaused) {
      controller.isPaused = true;
      WebView webView = controller.webView;
      if (webView != null) {
        webView.stopLoading();
        webView.loadUrl("");
        webView.onPause();
      }
      WebView expandedWebView = controller.expandedWebView;
      if (expandedWebView != null) {
        expandedWebView.stopLoading();
        expandedWebView.loadUrl("");
        expandedWebView.onPause();
      }
    }
    // The root view is detached before the WebViews are destroyed. Nulling the bridge and
    // controller references leaves no destroyed view reachable afterwards.
    AdUtils.removeFromParent(controller.rootView);
    AdBridge bridge = controller.bridge;
    AdBridge.MraidWebView bridgeView = bridge.webView;
    if (bridgeView != null) {
      bridgeView.destroy();
      bridge.webView = null;
    }
    controller.webView = null;
    AdBridge expandedBridge = controller.expandedBridge;
    AdBridge.MraidWebView expandedBridgeView = expandedBridge.webView;
    if (expandedBridgeView != null) {
      expandedBridgeView.destroy();
      expandedBridge.webView = null;
    }
    controller.expandedWebView = null;
    controller.reset();
  }

}
