/*
 * Receives visibility changes from `ViewabilityTracker` and keeps `ImpressionTracker`'s timing map
 * in step. Visible views that still have a callback get a timestamped entry, and views that went
 * invisible lose theirs. A poll is then scheduled, which fires impressions once the minimum
 * visible time has passed.
 */
package ad.action;

import android.view.View;

import java.util.List;

import ad.visibility.ViewabilityTracker;

public class ViewChangeListener implements ViewabilityTracker.Listener {

    public final ImpressionTracker tracker;

    public ViewChangeListener(ImpressionTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onViewsChanged(final List<View> visibleViews,
            final List<View> invisibleViews) {
        for (View view : visibleViews) {
            final ImpressionCallback callback = tracker.callbacks.get(view);

            // A visible view without a callback is no longer tracked: remove it everywhere.
            if (callback == null) {
                tracker.removeView(view);
                continue;
            }

            final TimestampedValue<ImpressionCallback> trackInfo = tracker.trackedViews.get(view);
            // An existing entry with the same callback keeps its original timestamp, so repeated
            // visible notifications do not restart the timer. A new or replaced callback starts
            // timing from now.
            if (trackInfo == null || !callback.equals(trackInfo.value)) {
                tracker.trackedViews.put(view, new TimestampedValue<>(callback));
            }
        }

        for (View view : invisibleViews) {
            // Leaving the screen discards the elapsed time, so a view that reappears starts again
            // from zero.
            tracker.trackedViews.remove(view);
        }

        // Scheduled after every change. `schedulePoll` skips duplicates, and the poller stops
        // rescheduling once no views are tracked.
        tracker.schedulePoll();
    }
}
