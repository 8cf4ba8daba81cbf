/*
 * The constructor registers a pre-draw listener on rootView and posts a first check. Both triggers
 * run check, which first clears any pending checkTask, so at most one delayed check is queued.
 * Each check measures trackedView's visible rectangle and then resets the timer, reschedules
 * itself for the time still needed, or reports once and detaches.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a banner's ad view and tells impressionListener once, when at least minVisiblePx
 * pixels of it have been on screen for minTimeViewedMs without a break.
 */
public class VisibilityTracker {
    public interface ImpressionListener {
        void onImpression();
    }

    public ImpressionListener impressionListener;
    public final View rootView;
    public final View trackedView;
    public final int minVisiblePx;
    public final long minTimeViewedMs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The uptime in milliseconds when the current unbroken visible run began; 0 means not visible.
     */
    public long visibleSince;
    /**
     * Once set, check returns at once, so the listener fires at most once.
     */
    public boolean reported;
    public final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            check();
        }
    };
    public final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            check();
            return true;
        }
    };

    public VisibilityTracker(Context context, View rootView, View trackedView, int minVisiblePx, long minTimeViewedMs) {
        this.rootView = rootView;
        this.trackedView = trackedView;
        this.minVisiblePx = minVisiblePx;
        this.minTimeViewedMs = minTimeViewedMs;
        rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        handler.post(checkTask);
    }

    public boolean isVisible() {
        if (trackedView == null || !trackedView.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        if (!trackedView.getGlobalVisibleRect(rect)) {
            return false;
        }
        // The product is taken as a long so large areas cannot overflow; only a pixel count is
        // tested, not a share of the view.
        return (long) rect.width() * rect.height() >= minVisiblePx;
    }

    public void check() {
        if (reported) {
            return;
        }
        handler.removeCallbacks(checkTask);
        if (!isVisible()) {
            // Any invisible check restarts the run from zero.
            visibleSince = 0;
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (visibleSince == 0) {
            visibleSince = now;
        }
        if (now - visibleSince >= minTimeViewedMs) {
            reported = true;
            // Detaches before calling the listener, so no further checks run.
            destroy();
            if (impressionListener != null) {
                impressionListener.onImpression();
            }
        } else {
            // Example: with minTimeViewedMs 1000 and a run that began 400 ms ago, the recheck
            // comes after 600 ms, even when nothing redraws.
            handler.postDelayed(checkTask, minTimeViewedMs - (now - visibleSince));
        }
    }

    public void destroy() {
        handler.removeCallbacks(checkTask);
        // The observer stops being alive once the view tree is torn down, and calling remove on a
        // dead observer throws IllegalStateException.
        if (rootView.getViewTreeObserver().isAlive()) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }
}
