/*
 * Maps the two bottom-navigation item ids to new fragment instances and hands them to
 * MainActivity.showFragment. Each tap builds a fresh fragment, so no fragment state carries over
 * between selections.
 */
package app.handlers;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ads.listeners.MainTabsFragment;

import timemachine.timeunknown.settingpast.status_saver_kotlin.HOMEFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

/**
 * Switches the screen that MainActivity shows to the one picked in its bottom navigation.
 */
public final class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public BottomNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_home) {
            activity.showFragment(new HOMEFragment());
            return true;
        }
        if (item.getItemId() == R.id.nav_status) {
            activity.showFragment(new MainTabsFragment());
            return true;
        }
        // Returning false for any other id tells the navigation view not to mark that item as
        // selected.
        return false;
    }
}
