/*
 * Builds a frame that holds only a close button and creates the ad web view bridge. Loading of
 * "url" goes to a loader on the task executor, together with the frame and match-parent params.
 * The bridge is destroyed with the activity.
 */
package san.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ads.core.TaskExecutor;
import app.callback.AdUtils;
import app.mraid.AdViewBridge;
import app.mraid.CloseClickListener;
import app.mraid.WebViewActivityLoader;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * Shows an HTML ad or page (extra "url": a url or the HTML itself) full screen in an ad web view,
 * with a close button.
 */
public class WebViewActivity extends Activity {
    public String url;
    public AdViewBridge adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, since Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        url = getIntent().getStringExtra("url");
        FrameLayout container = new FrameLayout(this);
        ImageView closeView = new ImageView(this);
        closeView.setImageResource(R.drawable.san_close);
        closeView.setOnClickListener(new CloseClickListener(this));
        // -2 is WRAP_CONTENT, so the button keeps its image size in the top end corner.
        container.addView(closeView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(container);
        adView = AdUtils.createAdapter(this, false);
        // -1 is MATCH_PARENT for both width and height.
        TaskExecutor.getInstance().execute(new WebViewActivityLoader(this, container, new FrameLayout.LayoutParams(-1, -1)), 2);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
