package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.Random;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import ad.record.AdRecordStore;
import ad.util.AppContext;
import apkhost.ApkHost;
import app.applist2.AdDownloadHelper;
import app.download.model.MediaType;
import app.download3.AutoResumeController;
import app.evdador.NetChangeListener;
import app.parcel.AdTask;
import app.popup.ReservePopup;
import app.proxy.DownloadProxy;
import app.store.AdStore;
import com.brivatix.ex.reserve.service.ReserveAlarmService;
import reserve.popup.ReservePopupManager;
import san.o.setErrorMessage;
import san.service.DownloadService;

/**
 * Kept out of the test sources until the SDK's task executor and AdUtils are in the build: the
 * reserve popup with its alarm, a reserved download resumed on a network change, and the
 * auto-resume of a paused download. The alarm assertion failed under Robolectric when tried
 * (ReservePopupManager's task reached setExactAndAllowWhileIdle without an exception, yet the
 * shadow listed no alarm; the PendingIntent there lacks FLAG_IMMUTABLE, which targetSdk 31+ needs):
 * look at that before moving this in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveJobsTest {

    private static final String PKG = "com.example.game";
    private Context context;
    private ApkHost host;
    private final byte[] apk = new byte[200_000];

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContext.context = context;
        AdEventBus.instance = null;
        AdRecordStore.instance = null;
        AdStore.instance = null;
        new Random(3).nextBytes(apk);
        host = ApkHost.start();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A download of the game that stopped half way, as the network went away. */
    private AdTask pausedDownload() throws Exception {
        String url = host.serve("game.apk", apk);
        host.holdAfter(50_000);
        app.callback.DownloadRequest.Builder builder = new app.callback.DownloadRequest.Builder();
        builder.setAppInfo(PKG, "1", 1, "Game", apk.length);
        builder.setUrls(url, null, null);
        AdTask task = DownloadProxy.startDownload(context, new app.callback.DownloadRequest(builder));
        waitFor(() -> task.completeSize >= 50_000);
        DownloadService.pauseTask(task.id, true);
        host.release();
        waitFor(() -> !DownloadService.active.containsKey(task.id));
        return task;
    }

    @Test
    public void reserveAdShowsThePopupAndSetsTheAlarm() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdInfo reserve = new AdInfo();
        reserve.packageName = PKG;
        reserve.title = "Game";
        reserve.launchTime = System.currentTimeMillis() + 5 * 3_600_000L;
        ReservePopup.shownCount = 0;

        ReservePopupManager.getInstance().addReserve(activity, reserve);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.getNextScheduledAlarm() != null && ReservePopup.shownCount == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 3 * 3_600_000L);
        assertEquals(ReserveAlarmService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("Game", ((android.widget.TextView) ReservePopupManager.getInstance().popupTasks.get(0)
                .popup.contentView.findViewById(timemachine.timeunknown.settingpast.status_saver_kotlin.R.id.tip_text)).getText());
    }

    @Test
    public void networkChangeResumesThePausedReservedDownload() throws Exception {
        AdTask task = pausedDownload();
        AdInfo reserve = new AdInfo();
        reserve.packageName = PKG;
        reserve.reserved = true;
        reserve.taskKey = task.id;
        reserve.downloadState = AdInfo.DownloadState.DOWNLOAD_PAUSE;
        AdEventBus.getInstance().save(reserve);
        AdDownloadHelper.addPausePackage(PKG);

        new NetChangeListener().onEvent("net_changed", null);

        waitFor(() -> task.status == AdTask.DownloadStatus.COMPLETED);
        assertTrue(new File(task.savePath).length() == apk.length);
        assertTrue(host.rangeStarts.get(1) >= 50_000);
    }

    @Test
    public void pausedDownloadIsAutoResumed() throws Exception {
        AdTask task = pausedDownload();
        assertEquals(MediaType.APP, task.type);
        assertNotNull(AdStore.getInstance().getTask(task.id));
        AdDownloadHelper.registeredListener = new setErrorMessage();

        AutoResumeController.checkAndResumeDownloads();

        waitFor(() -> task.status == AdTask.DownloadStatus.COMPLETED);
        assertEquals("auto", task.getRecord().getExtra("resume_reason", null));
    }
}
