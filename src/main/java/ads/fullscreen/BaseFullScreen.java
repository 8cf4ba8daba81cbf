/*
 * Holds the shared state and click routing for the full-screen ad renderers. init stores the ad
 * item and listener and builds one of two click triggers, chosen by ad kind. The native and
 * single-image createView methods then call computeAdSize, which scales that subclass's getAdSize
 * aspect ratio to the display width, and getScreenSize returns the result. Taps on ad areas go
 * through triggerCardAction, while the abstract countdown and close methods switch between
 * countdown text and a close button.
 */
package ads.fullscreen;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import ad.action.ClickTrigger;
import ad.action.WebClickHandler;
import ad.cache.MadsHelper;
import ads.request.AdItem;
import app.ads.core.AdConfig;
import app.callback.AdUtils;

public abstract class BaseFullScreen {


    /**
     * Subclasses compare this with AdConfig.REWARDED_AD to pick the countdown wording.
     */
    public AdConfig adType;
    public AdItem adData;
    public Point adSize;
    public ClickTrigger actionTrigger;
    public WebClickHandler webActionTrigger;
    public FinishCallback finishListener;
    public FullScreenListener adListener;


    public abstract View createView(Context context);

    public abstract Point getAdSize(int adType);

    public abstract void showCloseButton();

    public abstract void updateCountdown(String countdown);

    public abstract void showSkipText(String skipText);

    public abstract void releaseResources();

    public void computeAdSize(Context context, int adType) {
        Point defaultSize = getAdSize(adType);
        // Height follows the base aspect ratio at full display width. For example, 720×1067 on a
        // 1080-pixel-wide display gives a ratio of about 1.4819 and a height of 1600 after
        // truncation.
        float ratio = defaultSize.y / (float) defaultSize.x;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = (int) (width * ratio);
        adSize = new Point(width, height);
    }

    /**
     * For download ads, init sets only webActionTrigger, so actionTrigger is null here and a tap
     * produces only an error log.
     */
    public void triggerCardAction(Context context) {
        if (actionTrigger != null) {
            actionTrigger.clickAd(context.getApplicationContext(), null, "cardnonbutton");
        } else {
            AdUtils.logErrorTrace("Mads.BaseFullScreen", new Exception("ActionTrigger is NUll!!!"));
        }
    }

    public boolean isSkippable() {
        return false;
    }

    /**
     * Before computeAdSize has run, this logs and returns a new (0, 0) Point, not null.
     */
    public Point getScreenSize() {
        if (adSize != null) {
            return adSize;
        } else {
            AdUtils.logError("Mads.BaseFullScreen", "Point adSize not initialization");
            return new Point();
        }
    }

    /**
     * Download ads get only a WebClickHandler. Other ads get a ClickTrigger with a handler on the
     * main looper, so its messages reach adListener on the UI thread.
     */
    public void init(AdItem adItem, FullScreenListener listener) {
        this.adData = adItem;
        this.adListener = listener;
        boolean webAction = MadsHelper.isDownloadAd(adItem);
        if (webAction) {
            this.webActionTrigger = new WebClickHandler(this.adData);
        } else {
            FullScreenHandler handler = new FullScreenHandler(this, Looper.getMainLooper());
            this.actionTrigger = new ClickTrigger(adData, handler);
        }
    }

    public interface FinishCallback {
    }
}
