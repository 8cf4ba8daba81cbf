package app.handlers;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

/**
 * Keeps the MainActivity reference only; no navigation callbacks are declared in this class.
 */
public final class BottomNavListener implements BottomNavigationView.b_2 {
    public final MainActivity activity;

    public BottomNavListener(MainActivity activity) {
        this.activity = activity;
    }
}
