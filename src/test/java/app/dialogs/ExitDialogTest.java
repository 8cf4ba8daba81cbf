/*
 * Tests the exit dialog MainActivity shows on back and the native ad listener attached to it. The
 * first test holds stats uploads and queues one event, then checks that cancel keeps the activity
 * open and sends nothing, while exit finishes the activity and the queued event reaches the stats
 * server.
 */
package app.dialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

import app.ads.core.NativeAd;
import app.stats.StatsHelper;
import sdk.stats.StatsJobsTest;
import standin.StatsServer;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    /**
     * Commits the dialog transaction and idles the looper before the lookup by tag, which yields
     * null if no exit dialog was added.
     */
    private static ExitDialogFragment pressBack(MainActivity main) {
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return (ExitDialogFragment) main.getSupportFragmentManager().findFragmentByTag("ExitDialogFragment");
    }

    @Test
    public void backAsksBeforeLeavingCancelStaysExitFinishesAndUploadsTheStats() throws Exception {
        StatsServer stats = StatsServer.start();
        StatsJobsTest.reset(RuntimeEnvironment.getApplication());
        StatsJobsTest.pointStatsHostAt(stats);
        // With uploads held the event stays stored, which is why the server has no events after
        // cancel.
        StatsJobsTest.holdUploads();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StatsHelper.sendEvent(main, "Mads_Show", new HashMap<>());
        // Waits until exactly one stored event named Mads_Show exists before back is pressed.
        StatsJobsTest.waitUntil(() -> StatsJobsTest.named(StatsJobsTest.stored(), "Mads_Show").size() == 1);

        ExitDialogFragment ask = pressBack(main);
        assertTrue(ask.getDialog().isShowing());
        ask.requireView().findViewById(R.id.cancel).performClick();
        assertFalse(ask.getDialog().isShowing());
        assertFalse(main.isFinishing());
        assertTrue(stats.events().isEmpty());

        pressBack(main).requireView().findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
        // After exit the held event reaches the server exactly once.
        StatsJobsTest.waitUntil(() -> StatsJobsTest.named(stats.events(), "Mads_Show").size() == 1);
        stats.stop();
    }

    /** A native ad that loads after the dialog is gone is dropped without a crash. */
    @Test
    public void adLoadedAfterTheDialogIsDetachedIsDropped() {
        // The fragment is never attached; the test passes as long as onAdLoaded returns without
        // throwing.
        new AdRenderListener(new ExitDialogFragment()).onAdLoaded(new NativeAd(RuntimeEnvironment.getApplication(), "18"));
    }
}
