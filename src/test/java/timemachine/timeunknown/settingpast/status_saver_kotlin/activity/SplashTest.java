package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import backend.BackendServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import timemachine.timeunknown.settingpast.status_saver_kotlin.Await;
import timemachine.timeunknown.settingpast.status_saver_kotlin.db.SQLiteDatabaseHandler;
import timemachine.timeunknown.settingpast.status_saver_kotlin.model.AppList;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        Await.freshDatabase();
        install("com.whatsapp", "WhatsApp");
        install("org.example.notes", "Notes");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        System.clearProperty("api.base.url");
    }

    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private Splash startWith(int liveVersion) throws Exception {
        backend = new BackendServer(0, liveVersion);
        System.setProperty("api.base.url", backend.url());
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    private static Intent awaitNext(Splash splash) throws InterruptedException {
        Await.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    private String sectorOf(String packageName) {
        List<AppList> rows = SQLiteDatabaseHandler.getDatabaseHelper(context).getSectorFromPackage(packageName);
        return rows.isEmpty() ? null : rows.get(0).getSector();
    }

    @Test
    public void firstRunSyncsDeviceLocationsAndSectorsThenOpensMain() throws Exception {
        Splash splash = startWith(1);
        assertEquals(MainActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
        Await.until(() -> !PrefsWrapper.with(context).getBoolean("IS_FIRST_TIME", true)
                && backend.kept.containsKey("sync-data/locations"));
        assertEquals("Social", sectorOf("com.whatsapp"));
        assertEquals("Others", sectorOf("org.example.notes"));
        assertTrue(backend.kept.containsKey("sync-data/device_details"));
        assertEquals("a1b2c3d4e5f60718", backend.kept.get("sync-data/locations").get("device_id").getAsString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunOnlySyncsSectorsOfNewApps() throws Exception {
        PrefsWrapper.with(context).save("IS_FIRST_TIME", false);
        Splash splash = startWith(1);
        awaitNext(splash);
        assertEquals("Social", sectorOf("com.whatsapp"));
        install("com.spotify.music", "Spotify");
        awaitNext(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals("Music", sectorOf("com.spotify.music"));
        assertEquals(4, backend.calls.size());
        assertTrue(backend.calls.get(2).startsWith("live-version"));
        assertEquals("sector-for-packages [\"com.spotify.music\"]", backend.calls.get(3));
        assertTrue(backend.kept.isEmpty());
    }

    @Test
    public void newerServerVersionOffersTheStore() throws Exception {
        Splash splash = startWith(2);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void serverErrorStillOpensMain() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"message\":\"Down for maintenance\"}"));
            System.setProperty("api.base.url", server.url("/").toString());
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            assertEquals(MainActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
            assertEquals("Down for maintenance",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void aNonNumericLiveVersionStillOpensMain() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"version\":\"1.0.1\"}"));
            System.setProperty("api.base.url", server.url("/").toString());
            Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
            assertEquals(MainActivity.class.getName(), awaitNext(splash).getComponent().getClassName());
        }
    }

    @Test
    public void sectorForAnUnsentPackageLeavesNoOpenTransaction() throws Exception {
        PrefsWrapper.with(context).save("IS_FIRST_TIME", false);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"version\":\"1\"}"));
            server.enqueue(new MockResponse().setBody("{\"success\":true,\"data\":["
                    + "{\"packageName\":\"com.other.app\",\"sector\":\"Games\"},"
                    + "{\"packageName\":\"com.whatsapp\",\"sector\":\"Social\"}]}"));
            System.setProperty("api.base.url", server.url("/").toString());
            awaitNext(Robolectric.buildActivity(Splash.class).setup().get());
        }
        SQLiteDatabaseHandler db = SQLiteDatabaseHandler.getDatabaseHelper(context);
        assertFalse(db.getWritableDatabase().inTransaction());
        assertEquals("Social", sectorOf("com.whatsapp"));
        assertEquals("Others", sectorOf("org.example.notes"));
        assertNull(sectorOf("com.other.app"));
    }
}
