package app.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Holds one HTML (MRAID) ad: its container, the WebView and bridge of the ad (and of its expanded
 * form), the url listener the page's links go to, and the state destroy tears down.
 */
public class AdController {
    /** Gets the page's link loads (true: handled here) and its load end. */
    public interface UrlListener {
        boolean shouldOverrideUrl(String url);

        void onPageFinished(String url);
    }

    /** A pending check for the ad's size metrics. */
    public static class MetricsWaiter {
        public static class WaitRequest {
            public Handler handler;
            public Runnable checkRunnable;
            public Object callback;
        }

        public WaitRequest pendingRequest;
    }

    /** Re-lays the ad out when the device configuration (orientation) changes, once registered. */
    public class ConfigReceiver extends BroadcastReceiver {
        public Context context;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())) {
                adContainer.requestLayout();
            }
        }
    }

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
        this.adContainer = new FrameLayout(context);
        this.rootView = adContainer;
        this.bridge = new AdBridge(this);
        this.expandedBridge = new AdBridge(this);
    }

    public View getView() {
        return adContainer;
    }

    /** Back to a fresh controller after destroy. */
    public void reset() {
        isPaused = false;
        adContainer.removeAllViews();
    }
}
