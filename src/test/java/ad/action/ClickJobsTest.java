/*
 * Drives ad clicks end to end. Each test stores an ad built by the local tracker server in the ad
 * cache, taps it through ClickTrigger on a set-up activity, then waits for the result: a started
 * activity, a tracker hit, a cache row, a reserve record, a popup or a dialog. setUp points the
 * SDK's settings at three local servers started for each test and resets the shared database and
 * event bus, and tearDown stops the servers. Waits go through Await.until rather than fixed
 * sleeps.
 */
package ad.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;

import ad.cache.AdCacheDatabase;
import ad.event.AdEventBus;
import ad.info.AdInfo;
import ad.util.AppContext;
import ad.util.PrefKeyValueStore;
import ads.request.AdItem;
import app.autodialog.OfflineGuideDialog;
import app.callback.AdUtils;
import app.evdador.AttributionManager;
import app.popup.ReservePopup;
import com.brivatix.ex.reserve.service.ReserveAlarmService;
import reserve.popup.ReservePopupManager;
import standin.ClickTrackerServer;
import standin.MadsAdServer;
import standin.StatsServer;
import timemachine.timeunknown.settingpast.status_saver_kotlin.Await;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/** Taps on ads of the ad server stand-in, through ClickTrigger, the app's own click entry point. */
@RunWith(RobolectricTestRunner.class)
public class ClickJobsTest {

    private MadsAdServer adServer;
    private ClickTrackerServer trackers;
    private StatsServer stats;
    private Context app;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // Cleared before each test, so that no database or event bus made in an earlier test is
        // handed out again.
        AdCacheDatabase.instance = null;
        AdEventBus.instance = null;
        AdUtils.settingsStore = new PrefKeyValueStore("click_test_config");
        AdUtils.putConfig(app, "mads_config", "{\"ping_retry_count\":1}");
        adServer = MadsAdServer.start();
        trackers = ClickTrackerServer.start();
        stats = StatsServer.start();
        // The stats of a click go to the stats stand-in (the "adcs_domain" of the SDK's settings).
        AdUtils.putConfig(app, "", new JSONObject().put("adcs_domain", stats.domain()).toString());
        // setup() creates, starts and resumes the activity, so clicks have a live activity to
        // start screens from.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        adServer.stop();
        trackers.stop();
        stats.stop();
    }

    /**
     * Also stores the ad in the mads_ad table, because click counting and the offline-URL lookups
     * read that row. clickPath is the path on the local tracker server that the click is reported
     * to.
     */
    private AdItem ad(String clickPath, int actionType, String pkg, String deepLink) throws Exception {
        JSONObject json = trackers.clickableAd(adServer, 7, clickPath, actionType, pkg, deepLink);
        AdItem ad = new AdItem(json);
        AdCacheDatabase db = AdCacheDatabase.getInstance();
        db.madsAdTable.insertOrUpdate(ad, json.toString(), db.getWritableDatabase());
        return ad;
    }

    private void tap(AdItem ad) {
        // Every tap in this class goes through this one call, with a null second argument and the
        // "cardnonbutton" source.
        new ClickTrigger(ad, new Handler(Looper.getMainLooper())).clickAd(activity, null, "cardnonbutton");
    }

    private Intent nextStarted() throws InterruptedException {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // launch. The one-slot array carries the value out of the lambda, which can only read
        // effectively final locals.
        Await.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void deepLinkOpensTheInstalledApp() throws Exception {
        // Installs the target package and gives it an activity with a VIEW filter for the "target"
        // scheme, so the deep link resolves to an installed app.
        PackageInfo target = new PackageInfo();
        target.packageName = "com.example.target";
        shadowOf(app.getPackageManager()).installPackage(target);
        ComponentName main = new ComponentName("com.example.target", "com.example.target.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("target");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        // Action type 2 with both a package and a deep link, so the launch must carry both the
        // link and the package.
        tap(ad("/track/d1", 2, "com.example.target", "target://open/7"));

        Intent opened = nextStarted();
        assertEquals("target://open/7", opened.getDataString());
        assertEquals("com.example.target", opened.getPackage());
    }

    @Test
    public void withoutDeepLinkOpensTheLandingPageOrTheStorePage() throws Exception {
        AdItem web = ad("/track/w1", 2, null, null);
        tap(web);
        assertEquals(web.getLandingUrl(), nextStarted().getDataString());

        // The package isn't installed and no activity handles the notinstalled scheme, so this tap
        // falls back to the package's Play Store details page.
        tap(ad("/track/s1", 9, "com.example.notinstalled", "notinstalled://x"));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.notinstalled",
                nextStarted().getDataString());
    }

    @Test
    public void intentUrlIsOpenedWhereItsRedirectsLead() throws Exception {
        // Turns on http_redirect for this test only; setUp writes mads_config without it again for
        // the next test.
        AdUtils.putConfig(app, "mads_config", "{\"ping_retry_count\":1,\"http_redirect\":true}");
        tap(new AdItem(trackers.clickableAd(adServer, 7, "/track/i0", 2, null, null)
                .put("intent_url", trackers.url("/redirect/i1"))));
        final Intent[] opened = new Intent[1];
        // Read from the application rather than the activity, because this launch is expected
        // there.
        Await.until(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The expected URL is /track/i1: the launch must happen at the end of the /redirect/i1
        // redirect, not at the URL the ad carries.
        assertEquals(trackers.url("/track/i1"), opened[0].getDataString());
    }

    @Test
    public void cardTapOnAnAdWithExtraDataOpensItOnce() throws Exception {
        tap(new AdItem(trackers.clickableAd(adServer, 7, "/track/k1", 3, null, null).put("extra", new JSONObject())));
        nextStarted();
        // Runs everything posted to the main looper, so a second launch would already be recorded
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTapAfterAnAdOpenedInTheInAppBrowserIsHandled() throws Exception {
        tap(ad("/track/k2", 3, null, null));
        // Action type 3 opens the in-app browser activity; the second tap must still reach its own
        // landing page.
        assertEquals("san.activity.WebViewActivity", nextStarted().getComponent().getClassName());
        AdItem web = ad("/track/k3", 2, null, null);
        tap(web);
        assertEquals(web.getLandingUrl(), nextStarted().getDataString());
    }

    @Test
    public void redirectsThatLoopEndInFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the start
        // URL.
        HttpServer loop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        loop.createContext("/", exchange -> {
            // /a redirects to /b and every other path redirects to /a, so following the Location
            // headers never ends.
            String other = exchange.getRequestURI().getPath().equals("/a") ? "/b" : "/a";
            exchange.getResponseHeaders().add("Location", "http://" + exchange.getRequestHeaders().getFirst("Host") + other);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            // A 302 with length -1 sends no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        loop.start();
        String start = "http://127.0.0.1:" + loop.getAddress().getPort() + "/a";
        Boolean[] resolved = new Boolean[1];
        try {
            // The callback must have run by the time resolveRedirect returns, since resolved[0] is
            // checked right after; if it is still null, the assert fails too.
            AttributionManager.getInstance().resolveRedirect(start, (redirection, url) -> resolved[0] = redirection, "ua");
        } finally {
            // Stopped in finally so the port is released even when resolveRedirect throws.
            loop.stop(0);
        }
        assertEquals(Boolean.FALSE, resolved[0]);
    }

    @Test
    public void clickTrackerIsPingedThroughItsRedirectAndTheClickCounted() throws Exception {
        AdItem ad = ad("/redirect/c1", 2, null, null);
        tap(ad);
        // The /redirect/c1 click path leads on to /track/c1. The wait holds until that tracker has
        // been hit once and the ad's cached click_count is 1.
        Await.until(() -> trackers.hitCount("/track/c1") == 1 && clickCount(ad) == 1);
        assertEquals(1, trackers.hitCount("/redirect/c1"));
    }

    @Test
    public void failedTrackerIsKeptInOfflineUrls() throws Exception {
        AdItem ad = ad("/fail/f1", 2, null, null);
        tap(ad);
        // Rows of earlier tests' late tracker sends may share the ad id: look for this one's.
        String failed = new JSONArray().put(trackers.url("/fail/f1")).toString();
        // Passes once a row holds this ad's id together with exactly that one-URL JSON array.
        Await.until(() -> offlineUrls(ad, failed) != null);
    }

    /** An ad of the local ad server for the app com.example.game, released in five hours. */
    private JSONObject reserveAd(String clickPath, int actionType) throws Exception {
        // app_launch_time is in seconds: now/1000 plus 5 × 3600 = 18000 seconds, which is five
        // hours ahead.
        return trackers.clickableAd(adServer, 7, clickPath, actionType, "com.example.game", null)
                .put("reserve", new JSONObject().put("app_launch_time", System.currentTimeMillis() / 1000 + 5 * 3600));
    }

    @Test
    public void tapOnAReserveAdKeepsAReserveRecordForItsApp() throws Exception {
        // Action type 7 with the reserve block; the record appears asynchronously, hence the wait.
        tap(new AdItem(reserveAd("/track/r1", 7)));
        Await.until(() -> !AdEventBus.getInstance().getRecordsByPackage("com.example.game").isEmpty());
        AdInfo reserve = AdEventBus.getInstance().getRecordsByPackage("com.example.game").get(0);
        assertTrue(reserve.reserved);
        assertEquals(AdInfo.DownloadState.NO_RELEASED, reserve.downloadState);
    }

    @Test
    public void tapOnACardButtonAdShowsTheReservePopup() throws Exception {
        // Both are reset so that shownCount counts only this test's popup and popupTasks starts
        // empty.
        ReservePopupManager.instance = null;
        ReservePopup.shownCount = 0;
        tap(new AdItem(reserveAd("/track/b1", 2).put("card_button", new JSONObject())));
        Await.until(() -> ReservePopup.shownCount > 0);

        ReservePopup popup = ReservePopupManager.getInstance().popupTasks.get(0).popup;
        assertTrue(popup.isShowing());
        assertEquals("Target app", ((TextView) popup.contentView.findViewById(R.id.tip_text)).getText().toString());
        // the reserve check wakes one hour before the launch
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The launch is five hours away and the alarm is expected 4 × 3,600,000 = 14,400,000 ms
        // from now. The 60,000 ms of slack covers the time spent since the ad was built.
        assertEquals(4 * 3_600_000L, alarm.triggerAtTime - System.currentTimeMillis(), 60_000);
        assertEquals(ReserveAlarmService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tapWithoutNetworkShowsTheNoNetworkDialog() throws Exception {
        noNetwork();
        tap(ad("/track/n1", 2, null, null));
        // The no-network dialog is a fragment under the tag "dialog"; the cast on the next line
        // fails if a fragment of another type holds that tag.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertNotNull((OfflineGuideDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineTapOnAnAdThatMayFallBackOpensTheNoNetworkScreen() throws Exception {
        noNetwork();
        tap(new AdItem(trackers.clickableAd(adServer, 7, "/track/o1", 2, null, null).put("ad_type", 1)));
        // With ad_type 1 the offline tap opens the AdError screen instead of the dialog, and the
        // next assert checks that no dialog was added.
        assertEquals("san.b.AdError", nextStarted().getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    private void noNetwork() {
        // Sets the connectivity service of both the application and the activity, so the offline
        // state holds whichever context the click code asks.
        for (Context context : new Context[]{app, activity}) {
            ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            // No active network, with both mobile and Wi-Fi reported as disconnected.
            network.setActiveNetworkInfo(null);
            for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
                network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, NetworkInfo.State.DISCONNECTED));
            }
        }
    }

    private int clickCount(AdItem ad) {
        try (Cursor cursor = AdCacheDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT click_count FROM mads_ad WHERE _id = ?", new String[]{ad.getId()})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    private String offlineUrls(AdItem ad, String urls) {
        try (Cursor cursor = AdCacheDatabase.getInstance().getReadableDatabase().rawQuery(
                "SELECT offline_track_urls FROM offline_urls WHERE ad_id = ? AND offline_track_urls = ?",
                new String[]{ad.getAdId(), urls})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
