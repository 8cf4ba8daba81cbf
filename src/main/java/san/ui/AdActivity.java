/*
 * Takes the ad from FullScreenFactory's current slot, shows its view and starts a five-second
 * countdown timer. While the countdown runs, back is ignored for every ad except video. Shown,
 * show-error and closed go to the ad's listener. On failure or destroy, the slot is cleared only
 * while it still holds this ad.
 */
package san.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import ad.util.FullScreenTimer;
import ads.fullscreen.BaseFullScreen;
import ads.fullscreen.FullScreenFactory;
import ads.fullscreen.FullScreenVideoView;
import ads.request.AdItem;
import app.ad.ContainerController;
import app.activity.ActivityFinishCallback;
import app.ads.core.AdError2;
import app.callback.AdUtils;

/**
 * Hosts the full-screen ad handed over by FullScreenFactory: shows its view, counts down to its
 * close button (COUNTDOWN_MILLIS), and reports shown and closed to the ad's listener.
 */
public class AdActivity extends Activity implements ContainerController.ContentViewListener {
    public static final long COUNTDOWN_MILLIS = 5000L;

    public BaseFullScreen body;
    public AdItem adItem;
    public CountdownView countdownView;
    public boolean countdownRunning;
    public FullScreenTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        body = FullScreenFactory.instance == null ? null : FullScreenFactory.instance.current;
        if (body == null) {
            AdUtils.logDebug("Mads.FullScreenActivity", "no ad to show");
            finish();
            return;
        }
        adItem = body.adData;
        body.finishListener = new ActivityFinishCallback(this);
        View view = body.createView(this);
        // On a null view the ad reports UNKNOWN_ERROR instead of shown, and body becomes null, so
        // onDestroy neither releases it again nor reports it closed.
        if (view == null) {
            if (body.adListener != null) {
                body.adListener.onAdShowError(AdError2.UNKNOWN_ERROR);
            }
            body.releaseResources();
            if (FullScreenFactory.instance != null && FullScreenFactory.instance.current == body) {
                FullScreenFactory.instance.current = null;
            }
            body = null;
            finish();
            return;
        }
        onSetContentView(view);
        if (body.adListener != null) {
            body.adListener.onAdShown();
        }
        countdownView = new CountdownView(body);
        countdownRunning = true;
        timer = new FullScreenTimer(this, COUNTDOWN_MILLIS, 1000L);
        // The end time is set from the elapsed-realtime clock, now plus 5000 ms, before message 1
        // is sent to the timer's handler.
        timer.stopTimeMillis = SystemClock.elapsedRealtime() + timer.millisInFuture;
        timer.handler.sendMessage(timer.handler.obtainMessage(1));
    }

    @Override
    public void onSetContentView(View view) {
        setContentView(view);
    }

    @Override
    public void onBackPressed() {
        // A video's presenter gets the back press first; if it handles the close, the activity
        // stays open.
        if (body instanceof FullScreenVideoView && ((FullScreenVideoView) body).presenter.handleClose()) {
            return;
        }
        // Ads other than video ignore back while countdownRunning is true.
        if (countdownRunning && !(body instanceof FullScreenVideoView)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancelled = true;
        }
        if (body != null) {
            body.releaseResources();
            if (body.adListener != null) {
                body.adListener.onAdClosed();
            }
            // The slot is cleared only if it still holds this ad, so an ad placed there in the
            // meantime is kept.
            if (FullScreenFactory.instance != null && FullScreenFactory.instance.current == body) {
                FullScreenFactory.instance.current = null;
            }
        }
        super.onDestroy();
    }
}
