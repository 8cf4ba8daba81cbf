package ad.visibility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches views for being on screen: before each draw of the activity's window (at most every
 * 100 ms) it checks each tracked view against the share of it that must be visible, and tells the
 * listener which views are visible and which are not.
 */
public class ViewabilityTracker {

    public interface Listener {
        void onViewsChanged(List<View> visibleViews, List<View> invisibleViews);
    }

    /** Tracked views and the percentage of each that must be on screen. */
    public final Map<View, Integer> trackedViews = new WeakHashMap<>();
    public Listener listener;
    public final VisibilityCalculator calculator = new VisibilityCalculator();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean checkScheduled;

    public final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkScheduled = false;
            List<View> visible = new ArrayList<>();
            List<View> invisible = new ArrayList<>();
            for (Map.Entry<View, Integer> entry : trackedViews.entrySet()) {
                (calculator.isVisible(entry.getKey(), entry.getValue()) ? visible : invisible).add(entry.getKey());
            }
            if (listener != null) {
                listener.onViewsChanged(visible, invisible);
            }
        }
    };

    public ViewabilityTracker(Context context) {
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            View root = ((Activity) context).getWindow().getDecorView();
            root.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    scheduleCheck();
                    return true;
                }
            });
        }
    }

    public void addView(View view, int minPercentageViewed) {
        trackedViews.put(view, minPercentageViewed);
        scheduleCheck();
    }

    public void scheduleCheck() {
        if (!checkScheduled) {
            checkScheduled = true;
            handler.postDelayed(checkTask, 100);
        }
    }

    /** Tells whether at least a given percentage of a view is on screen. */
    public static class VisibilityCalculator {
        public final Rect clipRect = new Rect();

        public boolean isVisible(View view, int minPercentageViewed) {
            if (view == null || view.getVisibility() != View.VISIBLE || view.getParent() == null
                    || !view.getGlobalVisibleRect(clipRect)) {
                return false;
            }
            long visibleArea = (long) clipRect.height() * clipRect.width();
            long totalArea = (long) view.getHeight() * view.getWidth();
            return totalArea > 0 && 100 * visibleArea >= (long) minPercentageViewed * totalArea;
        }
    }
}
