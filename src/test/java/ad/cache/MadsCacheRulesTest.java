/*
 * Checks the ad cache's rules directly on CacheAdEngine, AdCacheDatabase and CacheManager, with no
 * server involved. Ads are built in memory from JSON in the ad server's shape. The singletons are
 * reset before each test, so every test starts from new instances.
 */
package ad.cache;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ad.util.AppContext;
import ads.request.AdItem;
import app.cache.CacheManager;
import app.download.model.DownloadTask;

/**
 * The rules the Mads cache serves by: the frequency caps of a cached ad, the choice among cached
 * ads, the counters of a row the server sends again, and the lifetime of download records. Kept
 * out of the test sources until ad.cache and app.callback.AdUtils are in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class MadsCacheRulesTest {

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AdCacheDatabase.instance = null;
        CacheManager.instance = null;
    }

    /** An ad of the local ad server's shape, with the given cap, price and shows. */
    private static AdItem ad(String adId, JSONObject cap, int price, int showCount, long showTime) throws Exception {
        JSONObject json = new JSONObject().put("ad_id", adId).put("pos_id", "1802").put("creative_id", "c" + adId)
                .put("creative_type", 2).put("title", "Ad " + adId).put("price", price)
                .put("show_count", showCount).put("show_time", showTime)
                .put("material", new JSONObject().put("type", 2).put("format", "image"));
        if (cap != null) {
            json.put("cap", cap);
        }
        return new AdItem(json);
    }

    private static JSONObject cap(int totalShow, long showInterval) throws Exception {
        // day_show and total_click are fixed at -1, so a test varies only total_show and
        // show_interval.
        return new JSONObject().put("total_show", totalShow).put("day_show", -1).put("show_interval", showInterval)
                .put("total_click", -1);
    }

    @Test
    public void capsHoldBackACachedAd() throws Exception {
        CacheAdEngine engine = CacheAdEngine.getInstance();
        // Three refusals, each with its own code in the pair's first value: no cap at all, a
        // total_show of 1 that has already been used once, and a 60,000 ms show_interval after a
        // show made just now.
        assertEquals(9302, (int) engine.canShowCacheAd(ad("1", null, 0, 0, 0)).first);
        assertEquals(9306, (int) engine.canShowCacheAd(ad("2", cap(1, 0), 0, 1, 0)).first);
        assertEquals(9304, (int) engine.canShowCacheAd(ad("3", cap(-1, 60000), 0, 0, System.currentTimeMillis())).first);
    }

    @Test
    public void theHighestPricedCachedAdIsChosen() throws Exception {
        AdItem cheap = ad("4", cap(-1, 0), 5, 0, 0);
        AdItem dear = ad("5", cap(-1, 0), 9, 0, 0);
        // assertSame means the engine must return one of the given objects, here the one priced 9
        // rather than the one priced 5.
        assertSame(dear, CacheAdEngine.getInstance().selectBestAd(Arrays.asList(cheap, dear)));
    }

    @Test
    public void anAdSentAgainKeepsItsShowCount() throws Exception {
        AdCacheDatabase cache = AdCacheDatabase.getInstance();
        SQLiteDatabase db = cache.getWritableDatabase();
        AdItem ad = ad("6", cap(-1, 0), 0, 0, 0);
        cache.madsAdTable.insertOrUpdate(ad, ad.json.toString(), db);
        cache.madsAdTable.updateNativeShowCount(ad, db);
        // The JSON still carries show_count 0, yet the row must keep the 1 recorded by
        // updateNativeShowCount.
        cache.madsAdTable.insertOrUpdate(ad, ad.json.toString(), db);
        assertEquals(1, cache.listNativeAds("1802").get(0).getShowCount());
    }

    @Test
    public void onlyRecordsPastTheirLifetimeExpire() {
        CacheManager records = CacheManager.getInstance();
        DownloadTask old = new DownloadTask();
        old.url = "http://127.0.0.1/old.png";
        // The old record ends at createTime + expireTime = now − 8 days + 7 days, which is one day
        // in the past; the fresh one ends seven days ahead. 86,400,000 ms is one day.
        old.createTime = System.currentTimeMillis() - 8 * 86400000L;
        old.expireTime = 7 * 86400000L;
        DownloadTask fresh = new DownloadTask();
        fresh.url = "http://127.0.0.1/fresh.png";
        fresh.createTime = System.currentTimeMillis();
        fresh.expireTime = 7 * 86400000L;
        records.save(old);
        records.save(fresh);
        assertEquals(1, records.getExpiredRecords().size());
        assertEquals(old.url, records.getExpiredRecords().get(0).url);
        // Deleting must remove only the expired record.
        records.deleteExpiredRecords();
        assertNull(records.findTask(old.url));
        assertNotNull(records.findTask(fresh.url));
    }
}
