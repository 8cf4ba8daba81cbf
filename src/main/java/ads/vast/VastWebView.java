/*
 * Runs a VAST companion's HTML with scripts on and scroll bars hidden, and calls a listener
 * whenever a finger lifts while still passing the touch to the WebView.
 */
package ads.vast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/** WebView of a VAST companion: loads its HTML and reports a tap to its click listener. */
public class VastWebView extends WebView {
    public interface VastWebViewClickListener {
        void onVastWebViewClick();
    }

    public VastWebViewClickListener clickListener;

    @SuppressLint("SetJavaScriptEnabled")
    public VastWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public void loadHtml(String html) {
        // The base URL and history URL are null, and the string is loaded as UTF-8 text/html.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public void setVastWebViewClickListener(VastWebViewClickListener listener) {
        this.clickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fires on every ACTION_UP, so a drag that ends on the view counts as a click too. The
        // event still reaches the WebView below.
        if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
            clickListener.onVastWebViewClick();
        }
        return super.onTouchEvent(event);
    }
}
