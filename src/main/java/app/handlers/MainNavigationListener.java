/*
 * Listens for drawer item selections on the main activity. Every selection returns true, which
 * tells NavigationView to show the item as selected. No other action is taken on the chosen item.
 */
package app.handlers;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

public final class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return true;
    }
}
