package ads;

import static org.junit.Assert.*;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;

import ad.cache.AdCacheDatabase;
import ad.util.AppUtils;
import ad.util.PrefKeyValueStore;
import ads.request.AdItem;
import app.ads.core.AdError2;
import app.ads.core.AdUnit;
import app.callback.AdUtils;
import app.loader.ad.AdLoadListener;
import app.loader.ad.AdWrapper;
import app.loader.ad.BaseAd;
import app.source.FileCache;
import app.sdk.SdkSetup;
import com.brivatix.mads.banner.MadsBannerAd;
import com.brivatix.mads.base.BaseMadsAd;
import com.brivatix.mads.interstitial.MadsInterstitialAd;
import com.brivatix.mads.nativead.MadsNativeAd;
import standin.MadsAdServer;
import standin.StatsServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.RequestKeys;

/**
 * The own network's jobs against the local ad server (stubs/standin/MadsAdServer): a native, an
 * interstitial and a banner placement load their ad, the ad is kept in mads_ad.db and served from
 * it offline, an empty answer is no fill, and ids the server lists as unexisted leave the cache.
 * With test mode off the gzip_request form loads, and a request without a key is refused.
 * Kept out of the test sources until ad.loader2, ad.cache and app.callback.AdUtils are in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class MadsNetworkTest {
    static MadsAdServer server;
    static StatsServer stats;
    Context ctx;

    @BeforeClass public static void startServers() throws Exception {
        server = MadsAdServer.start();
        stats = StatsServer.start();
    }

    @AfterClass public static void stopServers() {
        server.stop();
        stats.stop();
    }

    @Before public void pointAtServer() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        AdCacheDatabase.instance = null; // each test's application has its own mads_ad.db
        new SdkSetup.Builder().start(ctx, "");
        AdUtils.settingsStore = new PrefKeyValueStore("mads_test_config"); // the start installs one only once per JVM
        AppUtils.setLevelTwoEnabled(ctx, true); // async mode: the plain-JSON request body
        // The ad server's and the stats host's addresses are read from the config entry under the
        // key the code has.
        AdUtils.putConfig(ctx, "", new JSONObject().put("ad_request", server.adRequestUrl())
                .put("adcs_domain", stats.domain()).toString());
    }

    /** Loads the ad, runs the main looper until it reports; the title or the error's code. */
    private Object load(BaseAd ad, String pid) throws Exception {
        Object[] result = new Object[1];
        ad.setAdLoadListener(new AdLoadListener() {
            @Override public void onInnerSuccess(AdWrapper wrapper) {
                result[0] = ((BaseMadsAd) wrapper.baseAd).getAdData().getTitle();
            }
            @Override public void onInnerError(AdError2 error) { result[0] = error.code; }
        });
        ad.load(new AdUnit(pid, "mads_test", new JSONObject().put("name", "Mads").put("identity", pid)));
        for (int i = 0; i < 500 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return result[0];
    }

    /**
     * Test mode off, as for a new user: the ad request goes out encoded with the keys the settings
     * name (when given), which the ad server was given the matching ones of.
     */
    private void encodeRequests(boolean withKeys) throws Exception {
        AppUtils.setLevelTwoEnabled(ctx, false);
        JSONObject settings = new JSONObject().put("ad_request", server.adRequestUrl()).put("adcs_domain", stats.domain());
        if (withKeys) {
            RequestKeys.give(settings, null, server);
        }
        AdUtils.putConfig(ctx, "", settings.toString());
    }

    private List<String> cachedIds(String pid) {
        List<String> ids = new java.util.ArrayList<>();
        for (AdItem ad : AdCacheDatabase.getInstance().listNativeAds(pid)) ids.add(ad.getAdId());
        return ids;
    }

    @Test public void nativeInterstitialAndBannerLoadFromServer() throws Exception {
        assertEquals("Ad 180201 for placement 1802", load(new MadsNativeAd(ctx, "1802"), "1802"));
        assertEquals("Ad 182101 for placement 1821", load(new MadsInterstitialAd(ctx, "1821"), "1821"));
        assertEquals("Ad 190001 for placement 1900", load(new MadsBannerAd(ctx, "1900"), "1900"));
    }

    @Test public void gzipRequestIsEncryptedAndLoads() throws Exception {
        encodeRequests(true);
        AdUtils.putConfig(ctx, "mads_config", new JSONObject().put("gzip_request", true).toString());
        assertEquals("Ad 180601 for placement 1806", load(new MadsNativeAd(ctx, "1806"), "1806"));
        assertTrue(server.lastRequest, server.lastGzip);
    }

    @Test public void adRequestWithoutKeyIsRefused() throws Exception {
        encodeRequests(false);
        int asked = server.requests.get();
        assertEquals(AdError2.SERVER_ERROR.code, load(new MadsNativeAd(ctx, "1807"), "1807"));
        assertEquals(asked + 1, server.requests.get());
    }

    @Test public void secondLoadOfflineIsServedFromCache() throws Exception {
        load(new MadsNativeAd(ctx, "1803"), "1803");
        assertEquals(Collections.singletonList("180301"), cachedIds("1803"));
        // an ad is shown offline once its landing resources are in the creative cache
        String landing = server.baseUrl() + "/creative/180301.html";
        for (int i = 0; i < 200 && !FileCache.hasCachedFile(landing); i++) {
            Thread.sleep(50);
        }
        int asked = server.requests.get();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // cached ads are served while the app is not in the foreground
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = ctx.getPackageName();
        process.pid = android.os.Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Shadows.shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        assertEquals("Ad 180301 for placement 1803", load(new MadsNativeAd(ctx, "1803"), "1803"));
        assertEquals(asked, server.requests.get());
    }

    @Test public void emptyAnswerIsNoFill() throws Exception {
        server.withdraw(MadsAdServer.adIdOf(1823, 0));
        assertEquals(AdError2.NO_AD.code, load(new MadsNativeAd(ctx, "1823"), "1823"));
    }

    @Test public void unexistedIdsAreRemovedFromCache() throws Exception {
        load(new MadsNativeAd(ctx, "1804"), "1804");
        assertEquals(Collections.singletonList("180401"), cachedIds("1804"));
        server.withdraw("180401");
        load(new MadsNativeAd(ctx, "1805"), "1805");
        assertTrue(cachedIds("1804").isEmpty());
    }
}
