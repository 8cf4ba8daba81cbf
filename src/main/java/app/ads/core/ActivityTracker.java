package app.ads.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities (registered with the Application at SDK start): which are running,
 * which is on top, and whether the app is in the background (no activity started).
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker instance = new ActivityTracker();

    /** Created and not yet destroyed, the newest last. */
    public final List<Activity> runningActivities = new ArrayList<>();

    private int startedCount;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public synchronized Activity getTopActivity() {
        return runningActivities.isEmpty() ? null : runningActivities.get(runningActivities.size() - 1);
    }

    public synchronized boolean isBackground() {
        return startedCount <= 0;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        runningActivities.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // The resumed activity is the top one.
        if (runningActivities.remove(activity)) {
            runningActivities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        runningActivities.remove(activity);
    }
}
