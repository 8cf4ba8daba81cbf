package ad.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import ad.visibility.ViewabilityTracker;

/**
 * Tracks views until each has stayed tracked for its callback's minimum time, then fires the
 * impression once and stops tracking the view.
 */
public class ImpressionTracker {

    /**
     * Weak keys let a collected View drop out without a removeView call. Each entry's timestamp is
     * the moment the view was put here as visible.
     */
    public final Map<View, TimestampedValue<ImpressionCallback>> trackedViews;

    public final Map<View, ImpressionCallback> callbacks;

    public final ViewabilityTracker viewabilityTracker;
    public final ViewabilityTracker.VisibilityCalculator visibilityCalc;

    // Used to schedule the poller
    public final Handler handler;

    public final Poller pollTask;

    public ImpressionTracker(final Context context) {
        this.callbacks = new WeakHashMap<View, ImpressionCallback>();
        this.trackedViews = new WeakHashMap<View, TimestampedValue<ImpressionCallback>>();
        this.visibilityCalc = new ViewabilityTracker.VisibilityCalculator();
        this.viewabilityTracker = new ViewabilityTracker(context);
        this.viewabilityTracker.listener = new ViewChangeListener(this);
        this.handler = new Handler(Looper.getMainLooper());

        this.pollTask = new Poller();
    }

    /**
     * Runs on the main looper, rescheduling itself every 250 ms while any view remains tracked.
     */
    public class Poller implements Runnable {

        public final ArrayList<View> pendingRemovals = new ArrayList<>();

        @Override
        public void run() {
            // Iterate through every tracked view's entries and process them. If a View should
            // no longer be tracked (because its minimum visible time has elapsed),
            // add it to pendingRemovals; all pending removals will be cleaned up at the end of
            // the run.

            for (Map.Entry<View, TimestampedValue<ImpressionCallback>> tracked : trackedViews.entrySet()) {
                final View view = tracked.getKey();
                final TimestampedValue<ImpressionCallback> trackInfo = tracked.getValue();
                // Uses the uptime clock, like TimestampedValue. Example: tracked at 10000 with a
                // 1000 ms minimum, it fires on the first poll at or after 11000, so up to one poll
                // interval late.
                if (SystemClock.uptimeMillis() - trackInfo.timestamp >= trackInfo.value.getMinVisibleMillis()) {
                    trackInfo.value.onImpression(view);
                    trackInfo.value.onTrackedView();
                    pendingRemovals.add(view);
                }
            }

            // Removal waits until after the loop, because removing from trackedViews while
            // iterating its entry set would throw ConcurrentModificationException.
            for (final View view : pendingRemovals) {
                removeView(view);
            }
            pendingRemovals.clear();

            if (!trackedViews.isEmpty()) {
                schedulePoll();
            }
        }
    }

    /** Starts tracking a view for its callback; any part of it on screen counts as visible. */
    public void addView(final View view, final ImpressionCallback callback) {
        callbacks.put(view, callback);
        viewabilityTracker.addView(view, 1);
    }

    public void removeView(final View view) {
        callbacks.remove(view);
        trackedViews.remove(view);
        viewabilityTracker.trackedViews.remove(view);
    }

    // Ensures that the Poll task won't be scheduled more than once.
    public void schedulePoll() {
        // A posted Runnable is queued as a message with what 0, so this check sees a poll that is
        // already pending.
        if (handler.hasMessages(0)) {
            return;
        }
        handler.postDelayed(pollTask, 250);
    }
}
