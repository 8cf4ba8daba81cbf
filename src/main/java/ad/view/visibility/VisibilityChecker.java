package ad.view.visibility;

import android.graphics.Rect;
import android.view.View;

/**
 * Tells whether at least a percentage (and at least minPx pixels) of a view is on screen, inside
 * the bounds of the tracking view (the activity's content).
 */
public class VisibilityChecker {

    public boolean isVisible(View trackingView, View view, int percent, int minPx) {
        if (view == null || !view.isShown()) {
            return false;
        }
        long total = (long) view.getWidth() * view.getHeight();
        Rect visible = new Rect();
        if (total <= 0 || !view.getGlobalVisibleRect(visible)) {
            return false;
        }
        if (trackingView != null && trackingView != view) {
            Rect bounds = new Rect();
            if (!trackingView.getGlobalVisibleRect(bounds) || !visible.intersect(bounds)) {
                return false;
            }
        }
        long area = (long) visible.width() * visible.height();
        return area >= minPx && area * 100 >= (long) percent * total;
    }
}
