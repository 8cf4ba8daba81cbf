package app.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Shows an MRAID ad: its page's web view in adContainer (the expanded one, when the ad expands,
 * with its own bridge), the listener its navigations go to, the pending wait for the view's size,
 * the receiver of configuration changes, and whether the views are paused.
 */
public class AdController {

  public final Context context;
  public final AdDisplayType displayType;
  public UrlListener urlListener;
  public AdBridge.MraidWebView webView;
  public WebView expandedWebView;
  public final AdBridge bridge;
  public final AdBridge expandedBridge;
  public final FrameLayout adContainer;
  public View rootView;
  public final MetricsWaiter metricsWaiter = new MetricsWaiter();
  public final ConfigReceiver configReceiver = new ConfigReceiver();
  public boolean isPaused;

  public AdController(Context context, AdDisplayType displayType) {
    this.context = context;
    this.displayType = displayType;
    adContainer = new FrameLayout(context);
    rootView = adContainer;
    bridge = new AdBridge(this);
    expandedBridge = new AdBridge(this);
  }

  /** Decides whether a navigation of the ad's page is taken over (true) or loaded in place. */
  public interface UrlListener {
    boolean shouldOverrideUrl(String url);
  }

  /** Waits on a handler until the ad's view has its size, then runs the callback. */
  public static class MetricsWaiter {
    public WaitRequest pendingRequest;

    public static class WaitRequest {
      public Handler handler;
      public Runnable checkRunnable;
      public Runnable callback;
    }
  }

  /** Hears configuration changes (the screen turning) while registered on context: lays the ad out again. */
  public class ConfigReceiver extends BroadcastReceiver {
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
        adContainer.requestLayout();
      }
    }
  }

  public View getView() {
    return webView != null ? webView : adContainer;
  }

  /** Back to the state before any load. */
  public void reset() {
    isPaused = false;
    adContainer.removeAllViews();
  }
}
