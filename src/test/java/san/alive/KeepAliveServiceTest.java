/*
 * Drives the keep-alive path end to end. A stored setting enables the "notify" strategy for the
 * advance_get_ads scene, and AdUtils.startKeepAlive and stopKeepAlive each start KeepAliveService
 * with an intent. The service is run through Robolectric's ServiceController to check that it
 * enters the foreground with its notification, then stops itself and leaves the foreground.
 * nextKeepAliveIntent drains the application's queue of started services until it reaches one
 * aimed at KeepAliveService, skipping intents for any other service.
 */
package san.alive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.ads.core.ActivityTracker;
import app.callback.AdUtils;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    private static Intent nextKeepAliveIntent(Application app) {
        Intent intent;
        do {
            // The loop returns null once the queue is empty, so a missing keep-alive intent
            // surfaces in the caller as a null intent.
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !KeepAliveService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The "notify" keep-alive of a scene: start holds the foreground notification, stop ends it. */
    @Test
    public void notifyStrategyStartsAndStopsTheForegroundService() {
        Application app = RuntimeEnvironment.getApplication();
        // The SDK starts once in this JVM, and only the first test's app has the tracker that tells
        // the foreground; this test's app is a new start, whose Splash is in the foreground.
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        Robolectric.buildActivity(Splash.class).setup();
        // The stored JSON turns alive_switch on and maps advance_get_ads to the notify start
        // strategy, which startKeepAlive reads just below.
        AdUtils.getSettings().putString(app, "ad_alive_config", "{\"alive_switch\":true,\"alive_scenes\":["
                + "{\"alive_scene\":\"advance_get_ads\",\"alive_start_strategy\":\"notify\"}]}");

        AdUtils.startKeepAlive(app, "advance_get_ads");
        Intent start = nextKeepAliveIntent(app);
        // notify_status is 1 in the start intent, where an absent extra would read as 0. Running
        // that intent is what puts the service into the foreground under NOTIFICATION_ID.
        assertEquals(1, start.getIntExtra("notify_status", 0));
        // create followed by startCommand with start id 1 replays the lifecycle the system runs
        // for a started service.
        ServiceController<KeepAliveService> controller = Robolectric.buildService(KeepAliveService.class, start).create().startCommand(0, 1);
        KeepAliveService service = controller.get();
        assertTrue(KeepAliveService.isRunning);
        assertEquals(KeepAliveService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());

        AdUtils.stopKeepAlive(app, "advance_get_ads");
        // The stop intent goes to the same controller and instance with start id 2, so the checks
        // below see that very service stop itself and leave the foreground.
        controller.withIntent(nextKeepAliveIntent(app)).startCommand(0, 2);
        assertFalse(KeepAliveService.isRunning);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }
}
