package timemachine.timeunknown.settingpast.status_saver_kotlin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.model.AppList;
import timemachine.timeunknown.settingpast.status_saver_kotlin.notification.NotificationCaptureTest;
import timemachine.timeunknown.settingpast.status_saver_kotlin.notification.NotificationItem;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDatabaseHandlerTest {
    private SQLiteDatabaseHandler db;

    @Before
    public void setUp() throws Exception {
        NotificationCaptureTest.resetDatabase();
        db = SQLiteDatabaseHandler.getDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private void add(String date, String content) {
        NotificationItem item = new NotificationItem();
        item.setNotiDate(date);
        item.setAppPackageName("com.whatsapp");
        item.setNotiTitle("Alice");
        item.setNotiContent(content);
        db.addNotifications(item);
    }

    @Test
    public void deleteOneAndRangeDeleteRemoveTheRowsTheyName() {
        add("100", "a");
        add("150", "b");
        add("200", "c");
        add("5000", "d");
        List<NotificationItem> rows = db.allNotifications();
        db.deleteOne(rows.get(3));
        assertEquals(3, db.allNotificationsCount());

        // Both bounds are exclusive.
        assertEquals(1, db.deleteRangeWiseNotification("100", "200"));
        assertEquals("[c, a]", contents(db.allSectorWiseNotifications("com.whatsapp")));
    }

    @Test
    public void aFailedPackageInsertLeavesNoOpenTransaction() {
        assertEquals(0, db.addPackages(null, "Chat"));
        AppList app = new AppList();
        app.setName("Signal");
        app.setPackages("org.thoughtcrime.securesms");
        assertTrue(db.addPackages(app, "Chat") > 0);
        assertEquals(-1, db.addPackages(app, "Other"));
        assertFalse(db.getWritableDatabase().inTransaction());
        assertTrue(db.isPackagePresent("org.thoughtcrime.securesms"));
    }

    private static String contents(List<NotificationItem> rows) {
        StringBuilder out = new StringBuilder("[");
        for (NotificationItem row : rows) {
            out.append(out.length() > 1 ? ", " : "").append(row.getNotiContent());
        }
        return out.append("]").toString();
    }
}
