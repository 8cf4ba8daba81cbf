package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import ad.util.AppContext;
import app.popup.ReservePopup;
import com.brivatix.ex.reserve.service.ReserveAlarmService;
import reserve.popup.ReservePopupManager;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

@RunWith(RobolectricTestRunner.class)
public class ReservePopupJobTest {

    @Test
    public void reserveAdShowsThePopup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.context = context;
        AdEventBus.instance = null;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdInfo reserve = new AdInfo();
        reserve.packageName = "com.example.game";
        reserve.title = "Game";
        reserve.launchTime = System.currentTimeMillis() + 5 * 3_600_000L;
        ReservePopup.shownCount = 0;

        ReservePopupManager.getInstance().addReserve(activity, reserve);

        long deadline = System.currentTimeMillis() + 20_000;
        while (ReservePopup.shownCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ReservePopup popup = ReservePopupManager.getInstance().popupTasks.get(0).popup;
        assertTrue(popup.isShowing());
        assertEquals("Game", ((TextView) popup.contentView.findViewById(R.id.tip_text)).getText().toString());
        // the reserve check wakes one hour before the launch
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(4 * 3_600_000L, alarm.triggerAtTime - System.currentTimeMillis(), 60_000);
        assertEquals(ReserveAlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
