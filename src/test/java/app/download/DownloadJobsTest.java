/*
 * Robolectric tests of the ad APK download path against a local ApkHost: a full download recorded
 * in the ad record store, handoff to the package installer, pause and resume on a network change,
 * cancel, a 404 error, and a restart when the host ignores Range. Two tests cover click trackers
 * kept in the offline_urls table and sent again. A shared DownloadCallback records percentages and
 * counts down latches the tests wait on; setUp clears the store singletons so each test starts
 * from fresh instances.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ad.cache.AdCacheDatabase;
import ad.event.AdEventBus;
import ad.info.AdInfo;
import ad.record.AdRecordStore;
import ad.util.AppContext;
import ads.download.OfflineReportTask;
import ads.request.AdItem;
import apkhost.ApkHost;
import app.applist2.AdDownloadHelper;
import app.callback.DownloadRequest;
import app.download2.DownloadResult;
import app.parcel.AdTask;
import app.proxy.DownloadProxy;
import app.receiver2.GlobalReceiver;
import app.sdk.SdkSetup;
import app.store.AdStore;
import san.service.DownloadService;
import standin.ClickTrackerServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * The package name used in every request and every record lookup.
     */
    private static final String PKG = "com.example.cleaner";
    private ApkHost host;
    private Context context;
    /**
     * 300 000 bytes, filled from Random(7) in setUp so the served content is fixed and can be
     * compared byte for byte; the 100 000 byte hold point is a third of it.
     */
    private final byte[] apk = new byte[300_000];
    /**
     * A thread-safe list because download threads append while the test thread reads.
     */
    private final List<Long> progress = new CopyOnWriteArrayList<>();
    /**
     * Each latch counts one: the first pause, the first result and the first request callback.
     */
    private final CountDownLatch paused = new CountDownLatch(1);
    private final CountDownLatch finished = new CountDownLatch(1);
    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * Volatile because the callback thread writes it and the test thread reads it after a latch.
     */
    private volatile boolean success;
    private final DownloadCallback watcher = new DownloadCallback() {
        public void onStart(AdTask task) {
        }

        public void onPause(AdTask task) {
            paused.countDown();
        }

        public void onProgress(AdTask task, long downloaded, long total) {
            // Percent by integer division after multiplying, so 150 000 of 300 000 gives 50;
            // dividing first would truncate to 0.
            progress.add(downloaded * 100 / total);
        }

        public void onResult(AdTask task, boolean ok, DownloadResult result) {
            success = ok;
            finished.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContext.context = context;
        // Nulling the singletons makes getInstance build fresh stores, so records and tasks from
        // an earlier test are not found.
        AdRecordStore.instance = null;
        AdStore.instance = null;
        AdEventBus.instance = null;
        new Random(7).nextBytes(apk);
        host = ApkHost.start();
        // Removed again in tearDown so later tests' downloads do not count down this test's
        // latches.
        DownloadService.callbacks.add(watcher);
    }

    @After
    public void tearDown() {
        DownloadService.callbacks.remove(watcher);
        host.stop();
    }

    /**
     * The request uses apk.length as the size, one URL and portal "ad"; its callback writes
     * "code:message", such as "0:<url>" on success or "-1:HTTP 404", then counts down answered.
     */
    private DownloadRequest request(String url, String[] result) {
        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        builder.setAppInfo(PKG, "1.2", 12, "Cleaner", apk.length);
        builder.setSource("1802", "minisite", null, null);
        builder.setUrls(url, null, null);
        builder.portal = "ad";
        builder.resultCallback = (code, message) -> {
            result[0] = code + ":" + message;
            answered.countDown();
        };
        return new DownloadRequest(builder);
    }

    @Test
    public void downloadAdFetchesTheApkToTheEndAndRecordsIt() throws Exception {
        String url = host.serve("cleaner.apk", apk);
        String[] result = new String[1];
        AdTask task = DownloadProxy.startDownload(context, request(url, result));

        assertTrue(answered.await(20, TimeUnit.SECONDS));
        assertTrue(success);
        assertEquals(Long.valueOf(100), progress.get(progress.size() - 1));
        // The finished file at savePath must equal the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(task.savePath).toPath()));
        assertEquals(AdTask.DownloadStatus.COMPLETED, task.status);
        assertEquals("0:" + url, result[0]);
        AdInfo record = AdRecordStore.getInstance(context).findAdInfo(PKG, url);
        assertEquals(AdInfo.DownloadState.DOWNLOADED, record.downloadState);
        assertEquals(task.savePath, record.getExtra("apk_path"));
        assertEquals("ad", record.portal);
    }

    @Test
    public void finishedApkGoesToThePackageInstaller() throws Exception {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        String url = host.serve("cleaner.apk", apk);
        DownloadProxy.startDownload(context, request(url, new String[1]));
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        long deadline = System.currentTimeMillis() + 10_000;
        while (installer.getAllSessions().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(PKG, installer.getAllSessions().get(0).getAppPackageName());
        assertEquals("ad", AdRecordStore.getInstance(context).findAdInfo(PKG, url).getExtra("install_portal"));
    }

    /** A download of the app, held by the host once 100 000 bytes have arrived. */
    private AdTask heldDownload() throws Exception {
        // The host stops sending after 100 000 bytes until release; the loop polls completeSize
        // for up to 20 seconds.
        host.holdAfter(100_000);
        AdTask task = DownloadProxy.startDownload(context, request(host.serve("cleaner.apk", apk), new String[1]));
        long deadline = System.currentTimeMillis() + 20_000;
        while (task.completeSize < 100_000 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        return task;
    }

    /** A download of the app, paused for the network after 100 000 bytes. */
    private AdTask pausedForTheNetwork() throws Exception {
        AdTask task = heldDownload();
        // Pausing for the network, then releasing the host, lets the held transfer end so the
        // pause is reported.
        DownloadService.pauseTask(task.id, true);
        host.release();
        assertTrue(paused.await(20, TimeUnit.SECONDS));
        assertEquals(AdTask.DownloadStatus.AUTO_PAUSE, task.status);
        // A paused download has not produced the final file.
        assertFalse(new File(task.savePath).exists());
        return task;
    }

    @Test
    public void reservedDownloadPausedForTheNetworkGoesOnWhenTheNetworkChanges() throws Exception {
        AdTask task = pausedForTheNetwork();
        // The record marks the package reserved and paused under the task's id, so the network
        // change can resume that task.
        AdInfo reserve = new AdInfo();
        reserve.packageName = PKG;
        reserve.reserved = true;
        reserve.downloadState = AdInfo.DownloadState.DOWNLOAD_PAUSE;
        reserve.taskKey = task.id;
        AdEventBus.getInstance().save(reserve);
        AdDownloadHelper.addPausePackage(PKG);
        new SdkSetup.Builder().start(context, "");

        new GlobalReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        // rangeStarts entry 1 is the resumed request's start offset; at least 100 000 shows it
        // continued rather than starting over.
        assertTrue(host.rangeStarts.get(1) >= 100_000);
        assertArrayEquals(apk, Files.readAllBytes(new File(task.savePath).toPath()));
        long deadline = System.currentTimeMillis() + 5_000;
        // Removal from the paused packages happens after the finish, so it is polled for up to 5
        // seconds.
        while (AdDownloadHelper.isPausedPackage(PKG) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(AdDownloadHelper.isPausedPackage(PKG));
    }

    @Test
    public void trackerKeptInOfflineUrlsIsSentAgainOnceTheNetworkIsBack() throws Exception {
        ClickTrackerServer trackers = ClickTrackerServer.start();
        // A fresh database, then one row in offline_urls holding one tracker URL.
        AdCacheDatabase.instance = null;
        // as ClickReporter keeps the click trackers whose send failed
        AdCacheDatabase.getInstance().insertAdWithUrls(new AdItem(new JSONObject().put("ad_id", "31")),
                Collections.singletonList(trackers.url("/track/o1")));
        new SdkSetup.Builder().start(context, "");

        new GlobalReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long deadline = System.currentTimeMillis() + 10_000;
        // Polls until the connectivity change has emptied the table.
        while (DatabaseUtils.queryNumEntries(AdCacheDatabase.getInstance().getReadableDatabase(), "offline_urls") > 0
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(0, DatabaseUtils.queryNumEntries(AdCacheDatabase.getInstance().getReadableDatabase(), "offline_urls"));
        assertEquals(1, trackers.hitCount("/track/o1"));
        trackers.stop();
    }

    /** A kept row whose trackers partly went out keeps only the failed one, so the sent one is not sent again. */
    @Test
    public void offlineRowKeepsOnlyItsFailedTrackers() throws Exception {
        ClickTrackerServer trackers = ClickTrackerServer.start();
        AdCacheDatabase.instance = null;
        // Of the two trackers, /track/o2 is answered and /fail/o2 is not.
        AdCacheDatabase.getInstance().insertAdWithUrls(new AdItem(new JSONObject().put("ad_id", "32")),
                Arrays.asList(trackers.url("/track/o2"), trackers.url("/fail/o2")));

        // Two runs check the answered tracker is hit once while only the failed URL stays in the
        // row as a JSON array.
        new OfflineReportTask("offline").doWork();
        new OfflineReportTask("offline").doWork();
        assertEquals(1, trackers.hitCount("/track/o2"));
        assertEquals(new JSONArray(Collections.singletonList(trackers.url("/fail/o2"))).toString(), DatabaseUtils.stringForQuery(
                AdCacheDatabase.getInstance().getReadableDatabase(), "SELECT offline_track_urls FROM offline_urls", null));
        trackers.stop();
    }

    /** A download the user cancels while it runs is not saved back into the store when it stops. */
    @Test
    public void downloadCancelledWhileRunningStaysGone() throws Exception {
        AdTask task = heldDownload();
        // Cancelling while the host holds the transfer, then releasing, makes the download stop;
        // the task must then be absent from the store.
        DownloadService.cancelTask(task.id);
        host.release();
        assertTrue(paused.await(20, TimeUnit.SECONDS));
        assertNull(AdStore.getInstance().getTask(task.id));
    }

    @Test
    public void missingApkEndsInAnErrorTheCallerHears() throws Exception {
        String[] result = new String[1];
        // x.apk is served but gone.apk is requested, so the host answers 404, giving ERROR and
        // "-1:HTTP 404".
        AdTask task = DownloadProxy.startDownload(context, request(host.serve("x.apk", apk).replace("x.apk", "gone.apk"), result));
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        assertFalse(success);
        assertEquals(AdTask.DownloadStatus.ERROR, task.status);
        assertEquals("-1:HTTP 404", result[0]);
    }

    @Test
    public void resumeStartsOverWhenTheHostSendsTheWholeFile() throws Exception {
        String url = host.serve("cleaner.apk", apk);
        AdTask task = DownloadProxy.startDownload(context, request(url, new String[1]));
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        // 1000 zero bytes as a partial file plus ERROR status make resume treat the task as
        // interrupted.
        File tmp = new File(task.savePath + ".tmp");
        Files.write(tmp.toPath(), new byte[1000]);
        task.status = AdTask.DownloadStatus.ERROR;
        // The host now ignores Range and sends the whole file, so the result must match the APK
        // instead of zeros followed by the file.
        host.ignoreRange = true;
        CountDownLatch again = new CountDownLatch(1);
        // A second callback with its own latch, since finished was already counted down by the
        // first download.
        DownloadService.callbacks.add(new DownloadCallback() {
            public void onStart(AdTask t) {
            }

            public void onPause(AdTask t) {
            }

            public void onProgress(AdTask t, long d, long total) {
            }

            public void onResult(AdTask t, boolean ok, DownloadResult r) {
                again.countDown();
            }
        });
        DownloadService.resumeTask(task.id);
        assertTrue(again.await(20, TimeUnit.SECONDS));
        assertArrayEquals(apk, Files.readAllBytes(new File(task.savePath).toPath()));
    }
}
