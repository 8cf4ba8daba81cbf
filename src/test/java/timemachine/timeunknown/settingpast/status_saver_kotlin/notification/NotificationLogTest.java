package timemachine.timeunknown.settingpast.status_saver_kotlin.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.HOMEFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.NotiMainDetailsFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.db.SQLiteDatabaseHandler;

@RunWith(RobolectricTestRunner.class)
public class NotificationLogTest {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Application app;
    private SQLiteDatabaseHandler db;

    @Before
    public void setUp() throws Exception {
        NotificationCaptureTest.resetDatabase();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        db = SQLiteDatabaseHandler.getDatabaseHelper(app);
        install("com.whatsapp", "WhatsApp");
        install("com.twitter.android.lite", "Twitter Lite");
        install("com.example.notes", "Notes");
        grantAccess(true);
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void grantAccess(boolean granted) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                granted ? app.getPackageName() + "/" + NotificationService.class.getName() : "");
    }

    private void store(String pkg, String content, long date) {
        store(pkg, "Alice", content, date);
    }

    private void store(String pkg, String title, String content, long date) {
        NotificationItem item = new NotificationItem();
        item.setNotiDate(String.valueOf(date));
        item.setAppPackageName(pkg);
        item.setNotiTitle(title);
        item.setNotiContent(content);
        db.addNotifications(item);
    }

    /** Opens the log the way a person does: the home page's button. */
    private SocialNotificationActivity openLog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.deleted_messages).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SocialNotificationActivity.class.getName(), started.getComponent().getClassName());
        SocialNotificationActivity log = Robolectric.buildActivity(SocialNotificationActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return log;
    }

    private static NotiMainDetailsFragment tab(SocialNotificationActivity log, int position) {
        for (Fragment fragment : log.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag().endsWith(":" + position)) {
                return (NotiMainDetailsFragment) fragment;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    /** The contents of the list's rows as shown, ad slots left out. */
    private static List<String> shown(NotiMainDetailsFragment tab) {
        RecyclerView list = tab.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder.getItemViewType() != 0) {
                out.add(((TextView) holder.itemView.findViewById(R.id.noti_content)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void theLogHasATabPerInstalledChatAppListingItsMessagesNewestFirst() {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 6; i++) {
            store("com.whatsapp", "m" + i, now - (10 - i) * 1000L);
        }
        store("com.twitter.android.lite", "tweet", now);

        SocialNotificationActivity log = openLog();

        TabLayout tabs = log.findViewById(R.id.social_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Whatsapp", tabs.getTabAt(0).getText().toString());
        assertEquals("Twitter Lite", tabs.getTabAt(1).getText().toString());
        assertEquals(List.of("m6", "m5", "m4", "m3", "m2", "m1"), shown(tab(log, 0)));
        assertEquals(List.of("tweet"), shown(tab(log, 1)));
    }

    @Test
    public void aCapturedMessageShowsUpInTheOpenLog() {
        SocialNotificationActivity log = openLog();
        assertEquals(List.of(), shown(tab(log, 1)));

        android.app.Notification chat = new android.app.Notification.Builder(app, "c")
                .setContentTitle("Bob").setContentText("are you there?").build();
        NotificationService service = Robolectric.setupService(NotificationService.class);
        service.onNotificationPosted(NotificationCaptureTest.posted("com.twitter.android.lite", 3, chat));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("are you there?"), shown(tab(log, 1)));
    }

    @Test
    public void theStarMarksAFavouriteAndTheToggleShowsOnlyFavourites() {
        long now = System.currentTimeMillis();
        store("com.whatsapp", "keep", now - 2000);
        store("com.whatsapp", "other", now - 3000);
        SocialNotificationActivity log = openLog();
        NotiMainDetailsFragment whatsapp = tab(log, 0);
        shown(whatsapp);

        whatsapp.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav_icon).performClick();
        log.findViewById(R.id.startoggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("keep"), shown(whatsapp));

        log.findViewById(R.id.startoggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("keep", "other"), shown(whatsapp));
    }

    private static void chooseDelete(SocialNotificationActivity log, int position) {
        log.findViewById(R.id.deleteAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        View popup = windows.getRootView(names[names.length - 1]);
        ListView items = findList(popup);
        items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theDeleteMenuDeletesTheLastDaysTheSelectionOrAll() {
        long now = System.currentTimeMillis();
        store("com.whatsapp", "today", now - 1000);
        store("com.whatsapp", "last week", now - 3 * DAY);
        store("com.whatsapp", "last month", now - 20 * DAY);
        store("com.whatsapp", "last year", now - 200 * DAY);
        SocialNotificationActivity log = openLog();
        NotiMainDetailsFragment whatsapp = tab(log, 0);

        chooseDelete(log, 0);
        assertEquals(List.of("last month", "last year"), shown(whatsapp));

        whatsapp.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        chooseDelete(log, 3);
        assertEquals(List.of("last month"), shown(whatsapp));

        chooseDelete(log, 1);
        assertEquals(List.of(), shown(whatsapp));

        store("com.whatsapp", "again", now - 200 * DAY);
        store("com.twitter.android.lite", "tweet", now);
        chooseDelete(log, 2);
        assertEquals(0, db.allNotificationsCount());
        assertEquals(List.of(), shown(tab(log, 1)));
    }

    @Test
    public void aRowRedrawnAfterItsAppWasUninstalledShowsItsOwnTitle() {
        long now = System.currentTimeMillis();
        store("com.whatsapp", "Bob", "today", now - 1000);
        store("com.whatsapp", "Alice", "last month", now - 20 * DAY);
        SocialNotificationActivity log = openLog();
        NotiMainDetailsFragment whatsapp = tab(log, 0);
        shown(whatsapp);

        shadowOf(app.getPackageManager()).removePackage("com.whatsapp");
        chooseDelete(log, 0);

        assertEquals(List.of("last month"), shown(whatsapp));
        TextView title = whatsapp.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.noti_title);
        assertEquals("Alice", title.getText().toString());
    }

    @Test
    public void tappingARowOpensThatApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp");
        ResolveInfo resolved = new ResolveInfo();
        resolved.activityInfo = new ActivityInfo();
        resolved.activityInfo.packageName = "com.whatsapp";
        resolved.activityInfo.name = "com.whatsapp.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, resolved);
        store("com.whatsapp", "hi", System.currentTimeMillis());
        SocialNotificationActivity log = openLog();
        NotiMainDetailsFragment whatsapp = tab(log, 0);
        shown(whatsapp);

        whatsapp.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_noti).performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Main"), opened.getComponent());
    }

    @Test
    public void withoutAccessTheLogAsksForItAndStartsTheServiceOnceGranted() {
        grantAccess(false);
        ActivityController<SocialNotificationActivity> controller =
                Robolectric.buildActivity(SocialNotificationActivity.class).setup();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(controller.get()).getNextStartedActivity().getAction());

        grantAccess(true);
        controller.pause().resume();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotiCounterForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals("ACTION_START_FOREGROUND_SERVICE", service.getAction());
    }

    @Test
    public void theServiceSwitchStartsAndStopsTheCounterService() {
        store("com.whatsapp", "hi", System.currentTimeMillis());
        SocialNotificationActivity log = openLog();
        View serviceSwitch = log.findViewById(R.id.switch_service);

        serviceSwitch.performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_FOREGROUND_SERVICE", start.getAction());
        NotiCounterForegroundService counter = Robolectric.buildService(NotiCounterForegroundService.class, start).create().startCommand(0, 1).get();
        assertEquals("1 new messages", shadowOf(counter).getLastForegroundNotification().extras.getString(android.app.Notification.EXTRA_TITLE));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, NotiCounterForegroundService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        serviceSwitch.performClick();
        assertEquals(NotiCounterForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(((androidx.appcompat.widget.SwitchCompat) serviceSwitch).isChecked());
    }
}
