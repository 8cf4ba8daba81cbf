/*
 * Uses Robolectric to check that a ReservePopup inflates its reserve switch. Once shown, the popup
 * is closed by its DismissTimer's onFinish, which also brings the static shownCount back to zero.
 * The same timer leaves the popup showing when its activity has already been destroyed. Each test
 * first builds a running activity, because showAtLocation anchors the popup to that activity's
 * window decor view.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.popup.ReservePopup;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

@RunWith(RobolectricTestRunner.class)
public class ReservePopupTest {

    @Test
    public void reservePopupShowsItsTipAndItsTimerClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReservePopup popup = new ReservePopup(activity);
        assertNotNull(popup.contentView.findViewById(R.id.reserve_switch));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 100);
        // shownCount is set by hand after showing, so the later drop to 0 can only come from
        // onFinish resetting it.
        ReservePopup.shownCount = 1;
        assertTrue(popup.isShowing());

        // onFinish is called directly instead of waiting out timeoutMillis with a 100 ms tick, so
        // no real time has to pass before the check.
        popup.new DismissTimer(popup.timeoutMillis, 100, popup).onFinish();

        assertFalse(popup.isShowing());
        assertEquals(0, ReservePopup.shownCount);
    }

    @Test
    public void timerLeavesThePopupOfADestroyedActivity() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ReservePopup popup = new ReservePopup(controller.get());
        popup.showAtLocation(controller.get().getWindow().getDecorView(), Gravity.BOTTOM, 0, 100);
        // Taking the activity through pause, stop and destroy before the timer fires is the only
        // difference from the first test, and here the popup is expected to stay showing.
        controller.pause().stop().destroy();

        popup.new DismissTimer(popup.timeoutMillis, 100, popup).onFinish();

        assertTrue(popup.isShowing());
    }
}
