/*
 * Checks, under Robolectric, when the stats manager decides to upload. Each test sets fields of
 * the manager's UploadPolicy directly, then asks shouldUpload through the on helper. setUp resets
 * the shared stats state and starts every test on Wi-Fi with three cached events, so only the
 * field a test changes can move the outcome. tearDown stops both executors the manager starts. Two
 * further tests cover event ids after a restart and the remote stats switch.
 */
package ad.sanstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

import app.info.Event;
import app.info.EventCounter;
import app.settings.StatsDatabase;
import app.stats.StatsHelper;
import sdk.stats.StatsJobsTest;
import sdk.stats.StatsManager;
import timing.NetworkInfo.NetworkType;

@RunWith(RobolectricTestRunner.class)
public class UploadRulesTest {
    Context context;
    SanStatsManager manager;
    UploadPolicy policy;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The shared stats state is reset before the manager is built, so the manager starts from
        // what reset leaves behind.
        StatsJobsTest.reset(context);
        manager = new SanStatsManager(context);
        policy = manager.policy;
        policy.networkType = NetworkType.WIFI;
        // Three cached events give QUIT_APP something to send; the quit test sets this to zero to
        // see the refusal.
        policy.cachedCount = 3;
    }

    @After
    public void tearDown() {
        // Both executors are stopped so work queued in one test does not keep running into the
        // next.
        manager.executor.shutdownNow();
        manager.continueExecutor.shutdownNow();
    }

    /**
     * The trigger is stored in the policy as well as passed in, with its enum name as the second
     * argument, so both see the same trigger.
     */
    boolean on(UploadPolicy.Trigger trigger) {
        policy.trigger = trigger;
        return manager.shouldUpload(trigger, trigger.name());
    }

    @Test
    public void quitUploadsCachedEventsUntilTheUploadCapAndNeverWhileUploading() {
        assertTrue(on(UploadPolicy.Trigger.QUIT_APP));
        manager.uploading = true;
        assertFalse(on(UploadPolicy.Trigger.QUIT_APP));
        manager.uploading = false;
        // An upload count of 51 refuses the upload, and resetting it to 0 lifts that refusal, so
        // the final refusal comes only from the empty cache.
        policy.uploadTimes = 51;
        assertFalse(on(UploadPolicy.Trigger.QUIT_APP));
        policy.uploadTimes = 0;
        policy.cachedCount = 0;
        assertFalse(on(UploadPolicy.Trigger.QUIT_APP));
    }

    @Test
    public void otherTriggersWaitForTheirIntervals() {
        long now = System.currentTimeMillis();
        // One minute after the last upload is too soon for CUSTOM_EVENT and ENTER_APP, while two
        // hours and one second is enough. Their interval is therefore over 60 s and at most 2 h 1
        // s.
        policy.lastUploadTime = now - 60_000;
        assertFalse(on(UploadPolicy.Trigger.CUSTOM_EVENT));
        assertFalse(on(UploadPolicy.Trigger.ENTER_APP));
        policy.lastUploadTime = now - 2 * 3600_000L - 1000;
        assertTrue(on(UploadPolicy.Trigger.CUSTOM_EVENT));
        assertTrue(on(UploadPolicy.Trigger.ENTER_APP));

        // The home page keeps its own timestamp. lastUploadTime is set to now so that only
        // lastHomepageUploadTime can allow the upload: 10 s refuses and 31 s allows.
        policy.lastHomepageUploadTime = now - 10_000;
        policy.lastUploadTime = now;
        assertFalse(on(UploadPolicy.Trigger.IN_HOMEPAGE));
        policy.lastHomepageUploadTime = now - 31_000;
        assertTrue(on(UploadPolicy.Trigger.IN_HOMEPAGE));
    }

    @Test
    public void offlineUploadsOnlyADayAfterAnEarlierUpload() {
        policy.networkType = NetworkType.OFFLINE;
        // Offline, no earlier upload (time 0) refuses, one hour ago refuses, and 25 hours ago
        // allows.
        policy.lastUploadTime = 0;
        assertFalse(on(UploadPolicy.Trigger.QUIT_APP));
        policy.lastUploadTime = System.currentTimeMillis() - 3600_000L;
        assertFalse(on(UploadPolicy.Trigger.QUIT_APP));
        policy.lastUploadTime = System.currentTimeMillis() - 25 * 3600_000L;
        assertTrue(on(UploadPolicy.Trigger.QUIT_APP));
    }

    @Test
    public void aFailedUploadIsRetriedOnceThenTheChainStops() {
        // One failure still allows a CONTINUE_UPLOAD, but a second failure in a row stops it. A
        // success with the second argument true allows the chain again, and a success with it
        // false refuses it.
        policy.onUploadResult(false, false, new Exception("refused"));
        assertTrue(on(UploadPolicy.Trigger.CONTINUE_UPLOAD));
        policy.onUploadResult(false, false, new Exception("refused"));
        assertFalse(on(UploadPolicy.Trigger.CONTINUE_UPLOAD));
        policy.onUploadResult(true, true, null);
        assertTrue(on(UploadPolicy.Trigger.CONTINUE_UPLOAD));
        policy.onUploadResult(true, false, null);
        assertFalse(on(UploadPolicy.Trigger.CONTINUE_UPLOAD));
    }

    @Test
    public void eventIdsGoOnFromTheStoredEventsAfterARestart() {
        // One event with id 41 is stored and the counter is zeroed. After a new manager is built,
        // the counter is 42, one past the stored id.
        StatsDatabase.getInstance().insertEvent(new Event("h", 41, Event.PageType.Custom, 1L, "Mads_Show", null, 0, new ArrayList<>()));
        EventCounter.nextId = 0;
        new SanStatsManager(context).executor.shutdownNow();
        assertEquals(42, EventCounter.nextId);
    }

    @Test
    public void statsSwitchedOffRecordsNothing() throws Exception {
        // Uploads are held so sent events stay in storage where stored() can read them. The switch
        // is off only for the first send. Waiting until Mads_Click is stored shows that the later
        // send went through, before the test checks that Mads_Show never was.
        StatsJobsTest.holdUploads();
        StatsJobsTest.config.put("san_stats_enable", "false");
        StatsHelper.sendEvent(context, "Mads_Show", new HashMap<>());
        StatsJobsTest.config.remove("san_stats_enable");
        StatsHelper.sendEvent(context, "Mads_Click", new HashMap<>());
        StatsJobsTest.waitUntil(() -> StatsJobsTest.named(StatsJobsTest.stored(), "Mads_Click").size() == 1);
        assertTrue(StatsJobsTest.named(StatsJobsTest.stored(), "Mads_Show").isEmpty());
        StatsManager.getInstance().destroy();
    }
}
