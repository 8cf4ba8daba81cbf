/*
 * Runs the SDK against a local config server and a local Mads ad server. Setup writes their
 * addresses into the cloud_config store and starts the app's Splash screen. Each test then sets a
 * layer config on the config server, pulls it with syncConfig, and loads a placement through load,
 * which waits for the listener's result. Tests check the stored config, the requests sent, caps,
 * caching, show tracking and loader release. Test mode stays on unless encodeRequests turns it
 * off.
 */
package ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import ad.cache.AdCacheDatabase;
import ad.util.AppUtils;
import ad.util.PrefKeyValueStore;
import app.ads.core.AdError2;
import app.ads.core.BannerAd;
import app.ads.core.InterstitialAd;
import app.ads.core.NativeAd;
import app.ads2.LayerAdLoader;
import app.callback.AdUtils;
import app.loader.ad.AdSourceListener;
import app.stats.StatsHelper;
import app.stats.StatsSender;
import server.LocalConfigServer;
import standin.ClickTrackerServer;
import standin.MadsAdServer;
import timemachine.timeunknown.settingpast.status_saver_kotlin.RequestKeys;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;

/** A placement loads through its waterfall (cloud layer config, caps) from the Mads ad server. */
@RunWith(RobolectricTestRunner.class)
public class PlacementLoadTest {

    private Context context;
    private LocalConfigServer config;
    private MadsAdServer mads;

    @Before
    public void startSdk() throws Exception {
        context = RuntimeEnvironment.getApplication();
        config = LocalConfigServer.start();
        mads = MadsAdServer.start();
        // Test mode: the config and ad requests go out in their plain forms, which the stand-ins read.
        AppUtils.setLevelTwoEnabled(context, true);
        // Each test is a new start of the app, but the SDK starts once in this JVM: placements
        // still loading for tests before, and config stores they put in, are not this start's.
        LoaderRegistry.loaderRefs.clear();
        LayerAdLoader.getInstance().loaders.clear();
        // A new store over the same cloud_config file that the next lines write to.
        AdUtils.settingsStore = new PrefKeyValueStore("cloud_config");
        // The addresses of the config and ad servers are read from the settings entry the code
        // names "", in the config store the SDK start opens.
        context.getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit().putString("", new JSONObject()
                .put("config", config.configUrl()).put("ad_request", mads.adRequestUrl()).toString()).commit();
        // setup() takes the Splash activity through create, start and resume, which starts the
        // SDK.
        Robolectric.buildActivity(Splash.class).setup();
    }

    @After
    public void stopServers() {
        config.stop();
        mads.stop();
    }

    /**
     * Test mode off, as for a new user: the config and ad requests go out encoded, with the keys
     * the settings name (when given) and the stand-ins read them with.
     */
    private void encodeRequests(boolean withKey) throws Exception {
        AppUtils.setLevelTwoEnabled(context, false);
        // Same settings as in startSdk, written again because keys may now be added to them.
        JSONObject settings = new JSONObject().put("config", config.configUrl()).put("ad_request", mads.adRequestUrl());
        if (withKey) {
            RequestKeys.give(settings, config, mads);
        }
        context.getSharedPreferences("cloud_config", Context.MODE_PRIVATE).edit().putString("", settings.toString()).commit();
    }

    /**
     * Waits for the SDK start's sync, then pulls the config the test set, off the main thread as
     * the SDK does (the request's device fields are not read on the main thread).
     */
    private void syncConfig() throws InterruptedException {
        // Gives a sync that is still running up to 200 × 50 ms = 10 s to finish before this one
        // starts.
        for (int i = 0; i < 200 && CloudConfigManager.syncing.get(); i++) {
            Thread.sleep(50);
        }
        Thread sync = new Thread(new CloudSyncTask(CloudConfigManager.getInstance(), "Cloud.sync", "app_init", true)::doWork);
        sync.start();
        // join makes the test wait until the pull is done, and makes what the sync thread wrote
        // visible to this thread.
        sync.join();
    }

    /** One placement whose waterfall is the given Mads units, in that order. */
    private static JSONArray layer(String posId, String... units) throws Exception {
        JSONArray networks = new JSONArray();
        for (int i = 0; i < units.length; i++) {
            networks.put(new JSONObject().put("identity", units[i]).put("name", "Mads").put("level", i + 1));
        }
        // For example, layer("1822", "1899") gives one placement 1822 in "level" mode with one
        // Mads network, identity 1899 at level 1.
        return new JSONArray().put(new JSONObject().put("pos_id", posId).put("load_mode", "level")
                .put("network_config", networks));
    }

    private static final class Result implements AdSourceListener {
        /**
         * volatile, so a result written on another thread is seen by load's polling loop.
         */
        volatile AdLoader loaded;
        volatile AdError2 error;

        @Override
        public void onAdLoaded(AdLoader ad) {
            loaded = ad;
        }

        @Override
        public void onAdLoadFailed(AdError2 adError) {
            error = adError;
        }
    }

    private static Result load(AdLoader loader) throws InterruptedException {
        Result result = new Result();
        loader.listener = result;
        loader.startLoad();
        // Up to 300 rounds of running the main looper and sleeping 50 ms, about 15 s in all. On
        // timeout both fields stay null, and the caller's assert reports it.
        for (int i = 0; i < 300 && result.loaded == null && result.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result;
    }

    @Test
    public void nativePlacementLoads() throws Exception {
        config.setLayerConfig(layer("1802", "1802"));
        syncConfig();
        NativeAd nativeAd = new NativeAd(context, "1802");
        Result result = load(nativeAd);
        assertNotNull("failed: " + result.error, result.loaded);
        assertNotNull(nativeAd.getTitle());
    }

    private static int showCount(String adId) {
        try (Cursor row = AdCacheDatabase.getInstance().getReadableDatabase()
                .rawQuery("SELECT show_count FROM mads_ad WHERE ad_id = ?", new String[]{adId})) {
            // -1 when the ad has no row.
            return row.moveToFirst() ? row.getInt(0) : -1;
        }
    }

    @Test
    public void homeNativeAdOnScreenRecordsItsShowOnce() throws Exception {
        ClickTrackerServer trackers = ClickTrackerServer.start();
        mads.showTracker = trackers.url("/track/show-");
        // The home page's placement 1802 is mapped to one that no other test has loaded and cached.
        config.putCommon("ad_ids_config", new JSONObject().put("1802", "1840").toString());
        config.setLayerConfig(layer("1840", "1840"));
        syncConfig();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The id the ad server gives its ad for unit 1840; it is used for both the tracker path
        // and the row lookup.
        String adId = MadsAdServer.adIdOf(1840, 0);
        // Each round advances the main looper by 250 ms and sleeps 20 ms, for up to 200 rounds,
        // until the show tracker is hit and the row counts a show.
        for (int i = 0; i < 200 && (trackers.hits.isEmpty() || showCount(adId) < 1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        // Two more seconds of looper time, so a second show would be recorded before the assert
        // checks for exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Stopped before asserting; if the count is wrong, the message lists all hits.
        trackers.stop();
        assertEquals(trackers.hits.toString(), 1, trackers.hitCount("/track/show-" + adId));
        assertEquals(1, showCount(adId));
    }

    @Test
    public void encodedConfigIsAppliedAndItsAdLoads() throws Exception {
        encodeRequests(true);
        config.setLayerConfig(layer("1825", "1825"));
        syncConfig();
        String sent = config.requests.get(config.requests.size() - 1);
        // The config request body must be in the encoded form, starting with {"s": and without the
        // plain app_pkg field.
        assertTrue(sent, sent.startsWith("{\"s\":") && !sent.contains("app_pkg"));
        assertTrue(AdUtils.getStringConfigOrEmpty(context, "layer_config").contains("1825"));
        NativeAd nativeAd = new NativeAd(context, "1825");
        Result result = load(nativeAd);
        assertNotNull("failed: " + result.error, result.loaded);
        // The ad request must not carry a placements field in readable text.
        assertFalse(mads.lastRequest, mads.lastRequest.contains("placements"));
    }

    @Test
    public void configRequestWithoutKeyStopsWithCode1000() throws Exception {
        encodeRequests(false);
        List<String> codes = new ArrayList<>();
        // Collects the code of each AD_CloudPullResult event. The sync thread adds them, and
        // syncConfig's join makes them visible here.
        StatsHelper.implSender = new StatsSender() {
            @Override
            public void sendEvent(Context context, String pagename, HashMap<String, String> param) {
                if ("AD_CloudPullResult".equals(pagename)) {
                    codes.add(param.get("code"));
                }
            }
        };
        syncConfig();
        // Reset so that the collecting sender does not stay in place for later tests.
        StatsHelper.implSender = null;
        assertTrue(codes.toString(), codes.contains("1000"));
    }

    @Test
    public void interstitialPlacementLoads() throws Exception {
        config.setLayerConfig(layer("1821", "1821"));
        syncConfig();
        Result result = load(new InterstitialAd(context, "1821"));
        assertNotNull("failed: " + result.error, result.loaded);
    }

    @Test
    public void bannerPlacementLoads() throws Exception {
        config.setLayerConfig(layer("1830", "1830"));
        syncConfig();
        BannerAd banner = new BannerAd(context, "1830");
        Result result = load(banner);
        assertNotNull("failed: " + result.error, result.loaded);
        assertNotNull(banner.getAdView());
    }

    @Test
    public void layerConfigPicksTheWaterfall() throws Exception {
        config.setLayerConfig(layer("1822", "1899"));
        syncConfig();
        load(new NativeAd(context, "1822"));
        // The request must name unit 1899, the waterfall's only network, rather than the placement
        // id 1822.
        assertTrue(mads.lastRequest, mads.lastRequest.contains("1899"));
    }

    @Test
    public void placementOverItsDailyCapIsNotLoaded() throws Exception {
        config.setLayerConfig(layer("1823", "1823"));
        config.putCommon("AD_C", new JSONArray().put(new JSONObject().put("pid", "1823").put("p_c_l_d", 0)).toString());
        syncConfig();
        int asked = mads.requests.get();
        Result result = load(new NativeAd(context, "1823"));
        assertEquals(AdError2.PLACEMENT_OUT_OF_CAP.code, result.error.code);
        // An unchanged request count shows that the cap stops the load before any ad request is
        // sent.
        assertEquals(asked, mads.requests.get());
    }

    @Test
    public void configSyncStoresTheConfigAndRemapsAPlacement() throws Exception {
        config.setLayerConfig(layer("1802", "1802"));
        // Maps placement 1824 to 1802, so a NativeAd made for 1824 takes 1802 as its placement id.
        config.putCommon("ad_ids_config", new JSONObject().put("1824", "1802").toString());
        syncConfig();
        assertTrue(AdUtils.getStringConfigOrEmpty(context, "layer_config").contains("1802"));
        assertEquals("1802", new NativeAd(context, "1824").placementId);
    }

    @Test
    public void theLoadedAdIsTheCachedOne() throws Exception {
        config.setLayerConfig(layer("1821", "1821"));
        syncConfig();
        InterstitialAd interstitial = new InterstitialAd(context, "1821");
        assertNotNull(load(interstitial).loaded);
        InterstitialAd another = new InterstitialAd(context, "1821");
        // A second ad for the same placement finds the first one's ad, through the very same cache
        // store object.
        assertTrue(another.hasCachedAd());
        assertSame(interstitial.getCacheStore(), another.getCacheStore());
    }

    @Test
    public void destroyReleasesTheLoader() throws Exception {
        config.setLayerConfig(layer("1802", "1802"));
        syncConfig();
        NativeAd nativeAd = new NativeAd(context, "1802");
        load(nativeAd);
        // Keyed by placement id: loading registers the loader and destroy removes it.
        assertTrue(LoaderRegistry.loaderRefs.containsKey("1802"));
        nativeAd.destroy();
        assertFalse(LoaderRegistry.loaderRefs.containsKey("1802"));
    }
}
