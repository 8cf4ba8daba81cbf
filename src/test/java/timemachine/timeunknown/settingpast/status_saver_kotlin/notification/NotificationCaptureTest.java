package timemachine.timeunknown.settingpast.status_saver_kotlin.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.text.style.StyleSpan;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.db.SQLiteDatabaseHandler;

@RunWith(RobolectricTestRunner.class)
public class NotificationCaptureTest {
    private Application app;
    private NotificationService service;

    @Before
    public void setUp() throws Exception {
        resetDatabase();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(NotificationService.class);
    }

    /** The handler is a process-wide singleton: each test starts on its own database. */
    public static void resetDatabase() throws Exception {
        Field field = SQLiteDatabaseHandler.class.getDeclaredField("databaseHelper");
        field.setAccessible(true);
        field.set(null, null);
    }

    public static StatusBarNotification posted(String pkg, int id, Notification notification) {
        return new StatusBarNotification(pkg, pkg, id, null, 10123, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private List<NotificationItem> rows(String pkg) {
        return SQLiteDatabaseHandler.getDatabaseHelper(app).allSectorWiseNotifications(pkg);
    }

    @Test
    public void chatMessagesAreStoredOnceEach() {
        Notification chat = new Notification.Builder(app, "chats").setContentTitle("Alice")
                .setStyle(new Notification.MessagingStyle("Me")
                        .addMessage("hi", 1000, "Alice").addMessage("lunch?", 2000, "Bob"))
                .build();
        StatusBarNotification sbn = posted("com.whatsapp", 7, chat);

        service.onNotificationPosted(sbn);
        service.onNotificationPosted(sbn);
        service.onNotificationRemoved(sbn);

        List<NotificationItem> stored = rows("com.whatsapp");
        assertEquals(2, stored.size());
        NotificationItem bob = stored.get(0).getNotiTitle().equals("Bob") ? stored.get(0) : stored.get(1);
        assertEquals("lunch?", bob.getNotiContent());
        assertEquals("1", bob.getSync());
        assertEquals("0", bob.getIsStar());
        assertEquals("7", bob.getNotiId());

        Intent captured = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("NotiCaptureReciever", captured.getAction());
        assertEquals("com.whatsapp", captured.getStringExtra("packName"));
    }

    @Test
    public void otherAppsStoreTitleAndTextAndOwnNotificationsAreSkipped() {
        Notification plain = new Notification.Builder(app, "c").setContentTitle("Bob").build();
        service.onNotificationPosted(posted("org.telegram.messenger", 1, plain));
        Notification mail = new Notification.Builder(app, "c").setContentTitle("Ann")
                .setContentText("report").build();
        service.onNotificationPosted(posted("com.example.mail", 2, mail));
        service.onNotificationPosted(posted(app.getPackageName(), 3, mail));

        NotificationItem telegram = rows("org.telegram.messenger").get(0);
        assertEquals("Bob", telegram.getNotiTitle());
        assertEquals("", telegram.getNotiContent());
        assertEquals("1", telegram.getSync());
        assertEquals("0", rows("com.example.mail").get(0).getSync());
        assertEquals(0, rows(app.getPackageName()).size());
    }

    @Test
    public void styledTitlesAndChatMessagesAreStoredAsPlainTextOnce() {
        SpannableString bold = new SpannableString("Bob");
        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        Notification plain = new Notification.Builder(app, "c").setContentTitle(bold).build();
        Notification chat = new Notification.Builder(app, "chats").setContentTitle(bold)
                .setStyle(new Notification.MessagingStyle("Me").addMessage(bold, 1000, bold)).build();
        for (int i = 0; i < 2; i++) {
            service.onNotificationPosted(posted("org.telegram.messenger", 1, plain));
            service.onNotificationPosted(posted("com.whatsapp", 2, chat));
        }

        assertEquals(1, rows("org.telegram.messenger").size());
        assertEquals("Bob", rows("org.telegram.messenger").get(0).getNotiTitle());
        assertEquals(1, rows("com.whatsapp").size());
        assertEquals("Bob", rows("com.whatsapp").get(0).getNotiTitle());
        assertEquals("Bob", rows("com.whatsapp").get(0).getNotiContent());
    }
}
