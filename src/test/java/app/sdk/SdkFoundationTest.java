/*
 * Covers the groundwork the ad code relies on. Starting Splash initialises the SDK and AppContext,
 * and AdItem parses one ad from a server reply and judges its caps and expiry. Settings read back
 * as their writers store them, and the app key naming the download folder is stable. A set of
 * static counters sit at values that keep their callers on the non-throwing path. firstAd rebuilds
 * an AdItem from RESPONSE on every call, so show counts set in one test never reach another.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.util.AdSettings;
import ad.util.AppContext;
import ad.util.ArithState;
import ad.util.FlowGuard;
import ad.util.PrefStore;
import ads.request.AdItem;
import ads.request.AdMaterial;
import app.ads.device.DeviceUtils;
import app.cache.AppKeyHelper;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Splash;
import timing.ServerClock;

@RunWith(RobolectricTestRunner.class)
public class SdkFoundationTest {

    /**
     * One ret_code 200 reply holding a single placement with a single ad. The cap block allows 3
     * total shows and 2 a day, and capsAndExpiryStopAnAd moves the server clock past its
     * expire_time. The material carries a video_url, and the parse test expects isVideo to be
     * true.
     */
    private static final String RESPONSE = "{\"ret_code\":200,\"timestamp\":1700000000,\"placements\":[{\"ads\":[{"
            + "\"ad_id\":\"9001\",\"pos_id\":\"1802\",\"creative_id\":\"c7\",\"request_id\":\"r1\",\"creative_type\":1,"
            + "\"material\":{\"type\":3,\"title\":\"Cleaner\",\"image_url\":\"http://127.0.0.1/i.png\","
            + "\"video_url\":\"http://127.0.0.1/v.mp4\",\"width\":320,\"height\":50},"
            + "\"deeplink\":{\"package_name\":\"com.example.cleaner\",\"url\":\"cleaner://open\"},"
            + "\"app\":{\"package_name\":\"com.example.cleaner\",\"version_code\":12},"
            + "\"cap\":{\"total_show\":3,\"day_show\":2,\"total_click\":-1,\"expire_time\":4102444800000},"
            + "\"trackers\":{\"show\":[\"http://127.0.0.1/s\"],\"click\":[\"http://127.0.0.1/c\"]}}]}]}";

    private static AdItem firstAd() throws Exception {
        // Walks placements[0].ads[0] of the reply and hands that object to the AdItem constructor.
        return new AdItem(new JSONObject(RESPONSE).getJSONArray("placements").getJSONObject(0)
                .getJSONArray("ads").getJSONObject(0));
    }

    @Test
    public void splashStartsTheSdk() {
        Robolectric.buildActivity(Splash.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        // assertSame rather than assertEquals, because AppContext.context must be the very
        // Application instance Robolectric created.
        assertSame(app, AppContext.context);
        assertTrue(DeviceUtils.isSdkInitialized());
        assertTrue(DeviceUtils.getInitTime(app) > 0);
    }

    @Test
    public void adItemParsesTheServersAd() throws Exception {
        AdItem ad = firstAd();
        assertEquals("9001", ad.getAdId());
        assertEquals("1802", ad.getPlacementId());
        assertEquals("c7", ad.getCreativeId());
        assertEquals(3, ad.getMaterial().getType());
        assertEquals(50, (int) ad.getMaterial().getHeight());
        assertEquals("com.example.cleaner", ad.getDeepLink().getPackageName());
        assertEquals("cleaner://open", ad.getDeepLinkUrl());
        assertEquals(12, ad.getProductData().getVersionCode());
        assertEquals("http://127.0.0.1/c", ad.getClickTrackUrls().get(0));
        assertTrue(ad.isVideo());
        assertTrue(ad.isAppDownload());
        assertTrue(ad.isShowable());
    }

    @Test
    public void capsAndExpiryStopAnAd() throws Exception {
        AdItem ad = firstAd();
        // Milliseconds divided by 86400000, the length of one day, give the number of days since
        // the epoch. setDailyShowCount takes that day number as a prefix, as in "<day>_2".
        long today = System.currentTimeMillis() / 86400000L;
        // With today's prefix, the count 2 reaches day_show 2 and the ad is capped. With
        // yesterday's prefix the same count no longer counts, so the ad is not capped.
        ad.setDailyShowCount(today + "_2");
        assertTrue(ad.isCapped());
        ad.setDailyShowCount((today - 1) + "_2");
        assertFalse(ad.isCapped());
        // A showCount of 3 equals total_show 3, which caps the ad whatever the daily count says.
        ad.showCount = 3;
        assertTrue(ad.isCapped());
        // ServerClock is a shared singleton. Its serverTime and offset are saved here and restored
        // in the finally block, because otherwise every later test would see each ad as expired.
        ServerClock clock = ServerClock.getInstance();
        long serverTime = clock.serverTime;
        long offset = clock.offset;
        // The server's clock, as AdResponseCallback sets it, is past the ad's expiry.
        clock.serverTime = 4102444800000L + 1000;
        // The offset is server time minus local time, so from here on the clock reads expire_time
        // plus 1000 ms.
        clock.offset = clock.serverTime - System.currentTimeMillis();
        try {
            assertTrue(ad.isExpired());
            assertFalse(ad.isValid());
        } finally {
            clock.serverTime = serverTime;
            clock.offset = offset;
        }
        // An ad object holding only an ad_id, with no placement, material or trackers, is reported
        // invalid.
        assertTrue(new AdItem(new JSONObject("{\"ad_id\":\"1\"}")).isInvalid());
    }

    @Test
    public void settingsAreReadBackAsTheirWritersStoreThem() {
        AppContext.context = RuntimeEnvironment.getApplication();
        // AdResponseCallback stores the version as the server's string; AdRequest sends an int.
        new PrefStore(AppContext.context, "ad_settings").putString("layer_config_version", "17", true);
        // The string "17" reads back as the int 17. The empty string written next reads back as 0
        // instead of failing to parse.
        assertEquals(17, ArithState.getLayerConfigVersion());
        new PrefStore(AppContext.context, "ad_settings").putString("layer_config_version", "", true);
        assertEquals(0, ArithState.getLayerConfigVersion());
        // A value handed to the next screen is taken once.
        AppContext.put("key_offline_net_nativeAd", "ad");
        assertEquals("ad", AppContext.get("key_offline_net_nativeAd"));
        assertNull(AppContext.get("key_offline_net_nativeAd"));
    }

    @Test
    public void theAppKeyNamingTheDownloadFolderIsTheSameOnEveryCall() {
        Context app = RuntimeEnvironment.getApplication();
        // The expected key is the hash code of the application label, written as a decimal string.
        // The second call has to give the same value as the first.
        String key = String.valueOf(app.getPackageManager().getApplicationLabel(app.getApplicationInfo())).hashCode() + "";
        assertEquals(key, AppKeyHelper.getAppKey(app));
        assertEquals(key, AppKeyHelper.getAppKey(app));
    }

    @Test
    public void countersKeepTheCallersOnTheNormalPath() {
        // Each line is the test a caller makes before it throws (MadsHelper, DownloadActionHandler,
        // DownloadStats, SourceDownloadUtils, ParamsUtil, BaseAdLoader, WebFullScreen).
        assertEquals(0, (ArithState.counter + 69) % 2);
        // Each assert adds a fixed offset to a static counter and takes the result mod 2. For
        // example, rotatorA at 1 gives (1 + 25) % 2 = 0, the expected value, while 0 would give 1.
        assertEquals(0, (ArithState.rotatorA + 25) % 2);
        assertEquals(0, (ArithState.branchSeed + 119) % 2);
        assertEquals(0, (FlowGuard.seed + 27) % 2);
        // Here the sum is reduced mod 128 before a second offset is added. For example, flowIndex
        // 0 gives (79 % 128 + 21) % 2 = 100 % 2 = 0.
        assertEquals(0, ((AdSettings.flowIndex + 79) % 128 + 21) % 2);
        assertEquals(0, (AdItem.counter + 31) % 2);
        assertEquals(0, (AdItem.sCursor + 23) % 2);
        assertEquals(0, (AdMaterial.sCursor + 63) % 2);
        // This is the one line that expects 1. Counter 0 gives (23 + 51) % 2 = 0 and fails, while
        // counter 1 gives (24 + 51) % 2 = 1 and passes.
        assertEquals(1, ((AdMaterial.counter + 23) % 128 + 51) % 2);
    }
}
