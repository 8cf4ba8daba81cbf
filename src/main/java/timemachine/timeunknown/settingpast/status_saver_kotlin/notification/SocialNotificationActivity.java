/*
 * Shows one tab per messaging app that is both on a built-in list of eleven candidates and
 * installed as a non-system package. Each tab hosts a NotiMainDetailsFragment given that app's
 * name and package. onCreate applies the saved theme, wires header buttons that only broadcast the
 * user's choice, builds the shared socialApps list the pager adapter reads, and binds a switch to
 * the notification foreground service. onResume checks notification-listener access and, once
 * access is granted after the user was sent to settings, starts the service. It also counts visits
 * so it can occasionally prompt about battery optimization.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.notification;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Keep;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.NotiMainDetailsFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.AppList;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.SocialAppsList;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility;

/**
 * Fields are shared between onCreate, onResume and the inner pager adapter, so the order of setup
 * in onCreate matters: socialApps must be filled before the adapter is attached.
 */
public class SocialNotificationActivity extends AppCompatActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView noNotificationsTitle;
    /**
     * Kept so the dialog from an earlier resume can be dismissed before a new one is shown, which
     * stops dialogs from stacking.
     */
    public AlertDialog permissionDialog;
    /**
     * Set to this in onCreate and used as the Context inside the anonymous listeners.
     */
    public AppCompatActivity activity;
    /**
     * Stays 0 until onCreate stores the SDK level; onWindowFocusChanged compares it with 19, so
     * nothing is re-hidden before onCreate has run.
     */
    public int sdkVersion = 0;
    public static final int defaultFlag = 0;
    public SwitchCompat serviceSwitch;
    /**
     * Replaced in onCreate by the matched list; its order is the tab order, and the adapter, tab
     * listener and onResume all index it by tab position.
     */
    public List<SocialAppsList> socialApps = new ArrayList<>();
    /**
     * Set when the user accepts the permission dialog and cleared on the next resume that finds
     * access granted, so the service is started only after a trip to settings.
     */
    public boolean pendingServiceStart = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // decorView is final so the visibility listener below can reuse it to hide the navigation
        // bar again.
        final View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        activity = this;
        // 1 is MODE_NIGHT_NO, so the system night mode never applies and dark styling comes only
        // from the "isDark" preference.
        AppCompatDelegate.setDefaultNightMode(1);
        SharedPreferences sharedPref = getSharedPreferences("Themes.Pref", MODE_PRIVATE);
        // A missing preference reads as false, so the light theme is the default.
        Boolean theme = sharedPref.getBoolean("isDark", false);
        if (theme) {
            Log.i("logTag", "theme applied : dark");
            // setTheme runs before setContentView so the layout inflates with the chosen theme's
            // attributes.
            setTheme(R.style.DarkTheme);

            getWindow().setStatusBarColor(getApplicationContext().getColor(R.color.grey950));
        } else {
            Log.i("logTag", "theme applied : light");
            setTheme(R.style.AppTheme);
            getWindow().setStatusBarColor(getApplicationContext().getColor(R.color.colorDarkAccentDark));
        }
        setContentView(R.layout.frag_social_apps);
        sdkVersion = Build.VERSION.SDK_INT;
        // 19 is KitKat; from there on the navigation bar is hidden now and whenever the fullscreen
        // flag is cleared.
        if (sdkVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Hide the navigation bar again once the fullscreen flag has been cleared.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }
        TextView deleteAll = findViewById(R.id.deleteAll);
        noNotificationsTitle = findViewById(R.id.no_notifound_text_view_title);
        TextView infoHelp = findViewById(R.id.servhelp);
        // getBoolean returns a primitive that is boxed into theme; Boolean.TRUE.equals compares it
        // without unboxing.
        if (Boolean.TRUE.equals(theme)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The relative variant with only the top slot set places the icon above the label.
                deleteAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.delete_all_dark, 0, 0);
            }
            deleteAll.setTextColor(getResources().getColor(R.color.white));
            infoHelp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_outline_dark, 0);
        } else {
            deleteAll.setTextColor(getResources().getColor(R.color.grey800));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                deleteAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.delete_all, 0, 0);
            }
            infoHelp.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.info_outline, 0);
        }
        infoHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows an explanation dialog whose only button closes it.
                CommonUtility.showSingleButton(activity, "Start/Stop service", "Switch on or off the view deleted messages feature.", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        });
        deleteAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup is anchored to the tapped view, and its items come from
                // R.menu.delete_menu.
                PopupMenu popup = new PopupMenu(activity, v);
                popup.getMenuInflater().inflate(R.menu.delete_menu, popup.getMenu());
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The activity deletes nothing itself; it broadcasts the action
                        // "deleteReceiver" with the chosen menu item's id under "itemId" for any
                        // registered receiver.
                        Intent ijn = new Intent();
                        ijn.setAction("deleteReceiver");
                        ijn.putExtra("itemId", item.getItemId());
                        sendBroadcast(ijn);
                        return true;
                    }
                });
            }
        });
        ToggleButton toggle = (ToggleButton) findViewById(R.id.startoggle);
        if (Boolean.TRUE.equals(theme)) {
            toggle.setTextColor(getResources().getColor(R.color.white));
        } else {
            toggle.setTextColor(getResources().getColor(R.color.grey800));
        }
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern as the delete menu: the new checked state is broadcast under
                // "isChecked" with the action "toggleReceiver".
                Intent ijn = new Intent();
                ijn.setAction("toggleReceiver");
                ijn.putExtra("isChecked", isChecked);
                sendBroadcast(ijn);
            }
        });
        TextView back = findViewById(R.id.back);
        // The header reuses the back view as a titled button; tapping it just finishes the
        // activity.
        back.setText(R.string.notification_list);
        if (Boolean.TRUE.equals(theme)) {
            back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_dark, 0, 0, 0);
        } else {
            back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back, 0, 0, 0);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each candidate holds a package name, a display name, a normal tab icon and a selected
        // tab icon. The lite and messenger variants reuse their main app's icons.
        List<SocialAppsList> socialAppsList = new ArrayList<>();
        SocialAppsList socialAppsOne = new SocialAppsList("com.whatsapp", "Whatsapp", R.drawable.whatsapp, R.drawable.whatsapp_selected);
        SocialAppsList socialAppsTwo = new SocialAppsList("com.facebook.katana", "Facebook", R.drawable.facebook, R.drawable.facebook_selected);
        SocialAppsList socialAppsThree = new SocialAppsList("com.facebook.lite", "Facebook Lite", R.drawable.facebook, R.drawable.facebook_selected);
        SocialAppsList socialAppsFour = new SocialAppsList("com.facebook.orca", "Facebook Messenger", R.drawable.fb_messenger, R.drawable.fb_messenger_selected);
        SocialAppsList socialAppsFive = new SocialAppsList("com.facebook.mlite", "Facebook Messenger Lite", R.drawable.fb_messenger, R.drawable.fb_messenger_selected);
        SocialAppsList socialAppsSix = new SocialAppsList("com.instagram.android", "Instagram", R.drawable.instagram, R.drawable.instagram_selected);
        SocialAppsList socialAppsSeven = new SocialAppsList("com.instagram.lite", "Instagram Lite", R.drawable.instagram, R.drawable.instagram_selected);
        SocialAppsList socialAppsEight = new SocialAppsList("com.twitter.android", "Twitter", R.drawable.twitter, R.drawable.twitter_selected);
        SocialAppsList socialAppsNine = new SocialAppsList("com.twitter.android.lite", "Twitter Lite", R.drawable.twitter, R.drawable.twitter_selected);
        SocialAppsList socialAppsTen = new SocialAppsList("org.thoughtcrime.securesms", "Signal", R.drawable.signal, R.drawable.signal_selected);
        SocialAppsList socialAppsEleven = new SocialAppsList("org.telegram.messenger", "Telegram", R.drawable.telegram, R.drawable.telegram_selected);

        socialAppsList.add(socialAppsOne);
        socialAppsList.add(socialAppsTwo);
        socialAppsList.add(socialAppsThree);
        socialAppsList.add(socialAppsFour);
        socialAppsList.add(socialAppsFive);
        socialAppsList.add(socialAppsSix);
        socialAppsList.add(socialAppsSeven);
        socialAppsList.add(socialAppsEight);
        socialAppsList.add(socialAppsNine);
        socialAppsList.add(socialAppsTen);
        socialAppsList.add(socialAppsEleven);


        List<SocialAppsList> appsList = new ArrayList<>();
        Context context = getApplicationContext();

        PackageManager packageManager = context.getPackageManager();
        List<String> dummyPackageList = new ArrayList<>();
        // Flags 0 asks for no extra package details; only applicationInfo flags, labels and
        // package names are read.
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfoList.size(); i++) {

            PackageInfo packageInfo = packageInfoList.get(i);

            // Check if .apk is a system app or user app
            boolean isSystemApp = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);

            // Only user apps are collected
            if (!isSystemApp) {
                // Get application's name through this method
                String applicationName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String packageName = packageInfo.applicationInfo.packageName;
                AppList myApp = new AppList();
                myApp.setName(applicationName);
                myApp.setPackages(packageName.trim());
                // Only the trimmed package name is kept for matching; the label and the AppList
                // object do not reach the tabs.
                dummyPackageList.add(packageName.trim());
            }
        }
        // The outer loop runs over installed packages, so tab order follows the order in which the
        // package manager lists them, not the candidate order. For example, if packages are listed
        // as [x, org.telegram.messenger, y, com.whatsapp], appsList becomes [Telegram, Whatsapp].
        // The contains check means a package listed twice still yields one tab.
        for (int sm = 0; sm < dummyPackageList.size(); sm++) {
            for (int smn = 0; smn < socialAppsList.size(); smn++) {
                // An installed package matches the candidate with the same package name.
                if (dummyPackageList.get(sm).trim().equals(socialAppsList.get(smn).getPackageName().trim())) {
                    if (!appsList.contains(socialAppsList.get(smn)))
                        appsList.add(socialAppsList.get(smn));
                }

            }
        }
        // Must happen before the adapter is created and set, because the adapter reads socialApps
        // for its count, titles and fragments.
        socialApps = appsList;
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getApplicationContext(), getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.social_view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.social_tabs);
        // setupWithViewPager creates one tab per adapter page and takes its text from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);


        // The tab count equals appsList.size(), so getTabAt(i) returns a tab for every index in
        // this loop.
        for (int i = 0; i < appsList.size(); i++) {
            tabLayout.getTabAt(i).setIcon(appsList.get(i).getPackageIcon());
        }
        if (Boolean.TRUE.equals(theme)) {
            tabLayout.setTabTextColors(getResources().getColor(R.color.white), getResources().getColor(R.color.white));
        } else {
            tabLayout.setTabTextColors(getResources().getColor(R.color.grey800), getResources().getColor(R.color.grey800));
        }
        // The first page is shown at start, so its tab begins with the selected icon; later
        // changes are handled by the listener below.
        if (appsList.size() > 0)
            tabLayout.getTabAt(0).setIcon(appsList.get(0).getPackageIconSelected());
        // Tab positions index appsList, which is the same list as socialApps, so each tab swaps
        // between its own normal and selected icons.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int tabIconColor = tab.getPosition();
                tabLayout.getTabAt(tabIconColor).setIcon(appsList.get(tabIconColor).getPackageIcon());
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabIconColor = tab.getPosition();
                tabLayout.getTabAt(tabIconColor).setIcon(appsList.get(tabIconColor).getPackageIconSelected());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

        viewPager.setCurrentItem(0);


        serviceSwitch = (SwitchCompat) findViewById(R.id.switch_service);
        // The switch starts out showing whether the service is already running.
        serviceSwitch.setChecked(isServiceRunning(NotiCounterForegroundService.class));
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean set = buttonView.isChecked();
                try {
                    if (set) {
                        // Starts the service only if it is not already running. setChecked(true)
                        // matches the current state, so it does not fire this listener again.
                        if (!isServiceRunning(NotiCounterForegroundService.class)) {
                            Intent serviceIntent = new Intent(getApplicationContext(), NotiCounterForegroundService.class);
                            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            serviceIntent.putExtra("inputExtra", "Foreground Service Example in Android");
                            // The same intent, with action, extra and flag, is built in onResume
                            // when the service is started after permission is granted.
                            serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                            startService(serviceIntent);
                            serviceSwitch.setChecked(true);

                        }
                    } else {
                        // Stops the service only if it is running; turning the switch off when the
                        // service is already stopped does nothing.
                        if (isServiceRunning(NotiCounterForegroundService.class)) {
                            Intent serviceIntent = new Intent(getApplicationContext(), NotiCounterForegroundService.class);
                            stopService(serviceIntent);

                        }
                    }
                } catch (Exception e) {
                    // Any failure to start or stop is only printed, so the switch can end up
                    // showing a state the service does not have.
                    e.printStackTrace();
                }

            }
        });
        // The click_here view is hidden and stays hidden in this screen.
        findViewById(R.id.click_here).setVisibility(View.GONE);


    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            String packages = activity.getPackageName();
            // The secure setting holds the flattened names of the enabled notification listeners.
            // contains does a substring test on this app's package name, and a null value counts
            // as access not granted.
            String enabledListeners = Settings.Secure.getString(activity.getContentResolver(), "enabled_notification_listeners");
            if (enabledListeners == null || !enabledListeners.contains(packages)) {
                if (permissionDialog != null)
                    permissionDialog.dismiss();
                CommonUtility.recordScreenView(activity, "Notification Screen - Permission Not Granted", getClass().getSimpleName());
                // Accepting marks a pending start and opens the listener settings; coming back
                // from settings triggers onResume again, which re-checks access.
                permissionDialog = CommonUtility.showpermissionButton(activity, getString(R.string.appname), "Please Give Permission", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        pendingServiceStart = true;
                        AppCompatActivity context = activity;
                        openNotificationListenerSettings();
                    }
                });
            } else {
                // If access is still missing on the next resume, this branch is skipped, the flag
                // stays true and the dialog is shown again.
                if (pendingServiceStart == true) {
                    try {
                        if (!isServiceRunning(NotiCounterForegroundService.class)) {
                            Intent serviceIntent = new Intent(getApplicationContext(), NotiCounterForegroundService.class);
                            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            serviceIntent.putExtra("inputExtra", "Foreground Service Example in Android");
                            serviceIntent.setAction("ACTION_START_FOREGROUND_SERVICE");
                            startService(serviceIntent);
                            serviceSwitch.setChecked(true);

                        }
                        // With no tabs the selected position is -1 and get throws; the catch
                        // absorbs it, and the flag is still cleared afterwards because that step
                        // is outside the try.
                        int currentPosition = tabLayout.getSelectedTabPosition();
                        CommonUtility.recordScreenView(activity, "Notification Screen -" + socialApps.get(currentPosition).getPackageApp(), getClass().getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    pendingServiceStart = false;
                }
                String packageName = getPackageName();
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // The visit counter below only runs while the app is not exempt from battery
                // optimization.
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {

                    // The counter cycles. Starting from 0, resumes 1 to 15 save 1 to 15, and
                    // resume 16 reads 15, shows the dialog and saves 0, so the prompt appears on
                    // every sixteenth qualifying resume.
                    if (PrefsWrapper.with(activity).getInt("NotiPageOpenCount", 0) == 15) {
                        int valueOfSavedCount = PrefsWrapper.with(activity).getInt("NotiPageOpenCount", 0);
                        if (valueOfSavedCount == 15) {
                            PrefsWrapper.with(activity).save("NotiPageOpenCount", 0);
                        } else {
                            PrefsWrapper.with(activity).save("NotiPageOpenCount", valueOfSavedCount);
                        }
                        // The positive button opens the system request to exempt this app; the
                        // negative button only closes the dialog.
                        CommonUtility.showDoubleButton(activity, getString(R.string.appname), "In the case the application stops receiving notifications after while, please check your device's battery configuration and enable this app to run in the background.", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                // The "package:" URI names this app as the one the request is for.
                                intent.setData(Uri.parse("package:" + packageName));
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        int valueOfSavedCount = PrefsWrapper.with(activity).getInt("NotiPageOpenCount", 0);
                        if (valueOfSavedCount == 15) {
                            PrefsWrapper.with(activity).save("NotiPageOpenCount", 0);
                        } else {
                            PrefsWrapper.with(activity).save("NotiPageOpenCount", valueOfSavedCount + 1);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Tries the standard notification-listener settings screen first. Only if no activity handles
     * it does it fall back to the Settings app's notification-access activity, opened by explicit
     * component with a fragment extra. Returns true once either launch succeeds and false if the
     * fallback throws too. The result is ignored by its caller in onResume.
     */
    public final boolean openNotificationListenerSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                startActivity(intent);
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }

    public final boolean isServiceRunning(Class<?> cls) {
        // "activity" is the ACTIVITY_SERVICE name, and Integer.MAX_VALUE asks for the list without
        // a size limit. A match is by fully qualified class name, so any running service of that
        // class counts.
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) getSystemService("activity")).getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Nothing beyond the superclass runs on pause; the permission and battery checks happen only
     * on resume.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Regaining focus, for example after a dialog or the settings screen, hides the navigation
        // bar again on KitKat and later.
        if (sdkVersion >= 19) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * A pager adapter that returns a Fragment for each installed social app.
     */
    @Keep
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final Context mContext;

        public SectionsPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            mContext = context;
        }

        /**
         * Builds a fresh fragment for the page. "name" carries the display text also used as the
         * tab title, and "package" carries the package name that matched an installed app.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            new NotiMainDetailsFragment();
            String packageName = socialApps.get(position).getPackageApp();
            String packageString = socialApps.get(position).getPackageName();
            Fragment fragment = new NotiMainDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("name", packageName);
            bundle.putString("package", packageString);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public int getCount() {
            // The pager calls this when the adapter is set, so the empty-state title shows exactly
            // when no candidate app is installed.
            if (socialApps.size() == 0) {
                noNotificationsTitle.setVisibility(View.VISIBLE);
            } else {
                noNotificationsTitle.setVisibility(View.GONE);
            }
            return socialApps.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Also supplies each tab's text through setupWithViewPager.
            return socialApps.get(position).getPackageApp();
        }
    }
}
