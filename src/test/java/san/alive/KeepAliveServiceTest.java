package san.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    /** The "notify" keep-alive: status 1 holds the foreground notification, status 2 ends it. */
    @Test
    public void notifyStrategyStartsAndStopsTheForegroundService() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), KeepAliveService.class).putExtra("notify_status", 1);
        ServiceController<KeepAliveService> controller = Robolectric.buildService(KeepAliveService.class, start).create().startCommand(0, 1);
        KeepAliveService service = controller.get();
        assertTrue(KeepAliveService.isRunning);
        assertEquals(KeepAliveService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(shadowOf(service).getLastForegroundNotification().extras.getCharSequence("android.title").length() > 0);

        controller.withIntent(new Intent(start).putExtra("notify_status", 2)).startCommand(0, 2);
        assertFalse(KeepAliveService.isRunning);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
