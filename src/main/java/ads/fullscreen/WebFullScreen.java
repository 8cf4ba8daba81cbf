/*
 * Shows a full-screen ad whose content is the material's jsTag, either a network URL or other
 * text, rendered in a web view. loadWebFullScreenAd must run first: it creates webView, prepares
 * the HTML in a background task, and loads it, and WebViewEventListener reports the finish or
 * failure through WebAdCallback. createView then fits the ad area inside the screen and attaches
 * that same webView. releaseResources destroys the web view.
 */
package ads.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.request.AdItem;
import ads.request.AdMaterial;
import app.ads.core.AdConfig;
import app.ads.core.AdError2;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import app.mraid.AdViewBridge;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class WebFullScreen extends BaseFullScreen {
    public ImageView closeButton;
    public TextView countText;

    public AdViewBridge webView;
    /**
     * Stays false from the start of each load until onPageFinished. WebViewEventListener counts
     * URL loads as ad clicks only while it is true.
     */
    public boolean webLoaded = false;

    @Override
    public View createView(Context context) {
        AdUtils.logDebug("FullScreen.WebView", "#initView");

        // Returns null when the ad data or material is missing. webView must already be set by
        // loadWebFullScreenAd, or the attach step below throws.
        if (adData == null || adData.getMaterial() == null) {
            return null;
        }

        View rootView = View.inflate(context, R.layout.san_full_screen_layout, null);
        FrameLayout foregroundLayout = (FrameLayout) rootView.findViewById(R.id.fl_foreground);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        countText = (TextView) rootView.findViewById(R.id.tv_count);

        //设置尺寸
        AdMaterial material = adData.getMaterial();
        int adHeight = (int) material.getHeight();
        int adWidth = (int) material.getWidth();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // A zero material width or height makes that scale infinite, so the other branch runs and
        // the computed side comes out as 0.
        float scaleX = screenWidth / (float) adWidth;
        float scaleY = screenHeight / (float) adHeight;
        // Fits the material by the tighter axis. A 320×480 material on a 1080×2340 screen gives
        // scales of 3.375 and 4.875, so adSize is 1080×1620; a 320×1000 material on 1080×1920
        // gives 614×1920.
        if (scaleX < scaleY) {
            int realHeight = Math.min((int) (scaleX * adHeight), screenHeight);
            adSize = new Point(screenWidth, realHeight);
        } else {
            int realWidth = Math.min((int) (scaleY * adWidth), screenWidth);
            adSize = new Point(realWidth, screenHeight);
        }

        //根据比例，设置图片区域宽高
        RelativeLayout.LayoutParams mParams;
        // Orientation 1 fills the parent; other values keep full width and wrap to the web view's
        // height.
        boolean isHorizontal = material.getOrientation() == 1;
        if (isHorizontal) {
            mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            AdUtils.logDebug("FullScreen.WebView", "layoutParams : x = " + getScreenSize().x + "  y = " + getScreenSize().y);
            mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        foregroundLayout.setLayoutParams(mParams);

        AdMaterial layoutMaterial = adData.getMaterial();
        // Width stays MATCH_PARENT unless the orientation is not 1 and widthFlag is nonzero.
        int webWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int webHeight;
        if (layoutMaterial.getOrientation() == 1) {
            webHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            // counter-driven guard around reading the width flag
            int next = AdMaterial.counter + 23;
            int previous = AdMaterial.previousCounter = next % 128;
            int parity = next % 2;
            int widthFlag = layoutMaterial.widthFlag;
            int step = previous + 51;
            AdMaterial.counter = step % 128;
            if ((step % 2 == 0 ? 32 : 84) == 32) {
                throw null;
            }
            if (widthFlag != 0) {
                webWidth = getScreenSize().x;
            }
            // For orientations other than 1, the fitted height is used, so the wrapping foreground
            // takes that height.
            webHeight = getScreenSize().y;
        }
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(webWidth, webHeight);
        // A view can have only one parent. Clearing the old parent lets createView run again
        // without addView throwing.
        if (webView.getView().getParent() != null) {
            ((ViewGroup) webView.getView().getParent()).removeAllViews();
        }
        foregroundLayout.addView(webView.getView(), 0, webParams);
        return rootView;
    }

    @Override
    public Point getAdSize(int adType) {
        return new Point(720, 1067);
    }

    @Override
    public void showCloseButton() {
        countText.setVisibility(View.GONE);
        // releaseResources nulls closeButton, so this check and the one in showSkipText skip it
        // after release, while countText is still used.
        if (closeButton != null) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new WebViewCloseListener(this));
        }
    }

    @Override
    public void updateCountdown(String countdown) {
        Context context = countText.getContext();
        String text = adType == AdConfig.REWARDED_AD ?
                context.getString(R.string.countdown_rewarded, countdown) : context.getString(R.string.countdown_skip, countdown);
        countText.setText(text);
    }

    @Override
    public void showSkipText(String skipText) {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        countText.setVisibility(View.VISIBLE);
        countText.setText(skipText);
    }

    @Override
    public void releaseResources() {
        // Destroys and drops the web view, so loadWebFullScreenAd must run again before
        // createView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        if (closeButton != null) {
            closeButton.setBackground(null);
            closeButton = null;
        }
    }

    public void loadWebFullScreenAd(final Context context, final WebAdCallback webAdCallback) {
        AdUtils.logDebug("FullScreen.WebView", "#loadWebFullScreenAd");
        final String jsTag = adData.getMaterial().getJsTag();
        // A null or empty jsTag fails at once with code 1004, and no web view is created.
        if (TextUtils.isEmpty(jsTag)) {
            webAdCallback.onError(new AdError2(1004, "No JsTag Data"));
            return;
        }
        // Reset before the new page loads so that navigations during loading are not reported as
        // clicks.
        webLoaded = false;
        try {
            // The flag is true when MRAID is required or jsTag is anything but a network URL. A
            // creation failure is reported as error 1004.
            webView = AdUtils.createAdapter(context,
                    isMraidRequired(this.adData) || !URLUtil.isNetworkUrl(jsTag));
        } catch (Throwable e) {
            webAdCallback.onError(new AdError2(1004, "Create WebView failed : " + e));
            return;
        }

        BackgroundTask.DelayedTask fullscreenTask = new BackgroundTask.DelayedTask() {
            String htmlSource;

            @Override
            public void doWork() {
                boolean isLongUrl = URLUtil.isNetworkUrl(jsTag);
                // A network URL passes through unchanged; any other tag has its URL macros
                // replaced first.
                htmlSource = isLongUrl ? jsTag : AdDownloadHelper.replaceUrlMacros(jsTag);
            }

            @Override
            public void onDelayed() {
                WebFullScreen owner = WebFullScreen.this;
                AdUtils.logVerbose("FullScreen.WebView", "Support Cache: " + owner.adData.isCacheSupported() +
                        ", Need Mraid js: " + owner.isMraidRequired(owner.adData) + ", load html data: " + htmlSource);
                owner.webView.loadHtml(htmlSource, new WebViewEventListener(owner, webAdCallback));
            }
        };
        TaskExecutor.getInstance().execute(fullscreenTask, 2);
    }

    /**
     * True when the material is flagged MRAID or isMraidBrowserEnabled returns true.
     */
    public final boolean isMraidRequired(AdItem adItem) {
        AdMaterial mAdMaterial = adItem.getMaterial();
        return mAdMaterial.isMraid() || app.ads2.AdUtils.isMraidBrowserEnabled();
    }

    /**
     * Result of loadWebFullScreenAd. Errors arrive with code 1004 both from this class and from
     * WebViewEventListener.
     */
    public interface WebAdCallback {
        void onLoaded();

        void onError(AdError2 error2);
    }
}
