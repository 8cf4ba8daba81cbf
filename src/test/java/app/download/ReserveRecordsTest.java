/*
 * Covers the reservation records kept for an advertised app. It checks how AdInfo.getReserveState
 * combines launch time with the reserved flag, and how AdEventBus saves one record per ad and
 * reads its fields back. It also checks how AdRecordStore keeps AdRecord entries apart from plain
 * AdInfo downloads. setUp points AppContext at the test application and clears the AdEventBus and
 * AdRecordStore singletons, so each test opens stores bound to its own application.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import ad.record.AdRecord;
import ad.record.AdRecordStore;
import ad.util.AppContext;

@RunWith(RobolectricTestRunner.class)
public class ReserveRecordsTest {

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AdEventBus.instance = null;
        AdRecordStore.instance = null;
    }

    /**
     * Builds an AdInfo for one fixed package, ad id and cid. Its launchTime is launchIn
     * milliseconds from now, so a positive value puts the launch in the future and a negative one
     * in the past.
     */
    private static AdInfo reserve(long launchIn, boolean reserved) {
        AdInfo info = new AdInfo();
        info.packageName = "com.example.game";
        info.adId = "11";
        info.cid = "7";
        info.launchTime = System.currentTimeMillis() + launchIn;
        info.reserved = reserved;
        return info;
    }

    @Test
    public void reserveStateFollowsReleaseAndReservation() {
        // A launch one hour ahead (3_600_000 ms) without a reservation gives
        // NO_RELEASE_NO_RESERVE. The next lines change one input at a time, and a past launch with
        // a reservation falls to OTHER, just as a null AdInfo does.
        assertEquals(AdInfo.ReserveState.NO_RELEASE_NO_RESERVE, AdInfo.getReserveState(reserve(3_600_000, false)));
        assertEquals(AdInfo.ReserveState.NO_RELEASE_HAD_RESERVE, AdInfo.getReserveState(reserve(3_600_000, true)));
        assertEquals(AdInfo.ReserveState.HAD_RELEASE_NO_RESERVE, AdInfo.getReserveState(reserve(-1000, false)));
        assertEquals(AdInfo.ReserveState.OTHER, AdInfo.getReserveState(reserve(-1000, true)));
        assertEquals(AdInfo.ReserveState.OTHER, AdInfo.getReserveState(null));
    }

    @Test
    public void reserveStoreKeepsOneRecordPerAdAndItsFields() {
        AdInfo info = reserve(7_200_000, false);
        info.downloadState = AdInfo.DownloadState.DOWNLOAD_PAUSE;
        info.putExtra("rid", "r1");
        // The same AdInfo is saved twice, the second time with reserved set, so the store has to
        // update the existing record rather than add a second one.
        AdEventBus.getInstance().save(info);
        info.reserved = true;
        AdEventBus.getInstance().save(info);

        assertEquals(1, AdEventBus.getInstance().getRecordsByPackage("com.example.game").size());
        // find is given the cid "7", no second value and the package. findAdInfo below searches
        // the package with "12" in place of the saved ad id "11", so it finds nothing.
        AdInfo stored = AdEventBus.getInstance().find("7", null, "com.example.game");
        assertTrue(stored.isReserved());
        assertEquals(AdInfo.DownloadState.DOWNLOAD_PAUSE, stored.downloadState);
        assertEquals("r1", stored.getExtra("rid"));
        assertEquals(info.launchTime, stored.launchTime);
        assertNull(AdEventBus.getInstance().findAdInfo("com.example.game", "12", null));
    }

    /** A record without a cid is replaced, not added again, when saved twice. */
    @Test
    public void reserveStoreKeepsOneRecordForAnAdWithoutCid() {
        AdInfo info = reserve(7_200_000, false);
        info.cid = null;
        AdEventBus.getInstance().save(info);
        AdEventBus.getInstance().save(info);

        assertEquals(1, AdEventBus.getInstance().getRecordsByPackage("com.example.game").size());
    }

    @Test
    public void recordStoreTellsRecordsFromDownloads() {
        // The record is created under "mads". findRecord later finds it by that value together
        // with placement 1802, while "other" with the same placement gives null.
        AdRecordStore store = AdRecordStore.getInstance(AppContext.context);
        AdRecord record = store.createRecord("mads");
        record.packageName = "com.example.game";
        record.placementId = "1802";
        record.urls = Arrays.asList("http://127.0.0.1/e?t={EFFECT_TYPE}");
        store.saveRecord(record);
        AdInfo download = new AdInfo();
        download.packageName = "com.example.game";
        download.url = "http://127.0.0.1/g.apk";
        store.saveRecord(download);

        assertEquals(record.recordId, store.findRecord(record.recordId, "com.example.game").recordId);
        assertEquals(record.recordId, store.findRecord("mads", "1802").recordId);
        assertEquals(record.urls, store.find("1802").urls);
        // The download AdInfo shares its package with the AdRecord, yet a package lookup returns
        // something that is not an AdRecord, so the two kinds of entry stay apart.
        assertFalse(store.findAdInfo("com.example.game", null) instanceof AdRecord);
        // handleActive for the package has to leave no pending records behind in the DAO's query.
        store.handleActive("com.example.game");
        assertTrue(store.dao.queryPendingRecords(store.getReadableDatabase()).isEmpty());
        assertSame(null, store.findRecord("other", "1802"));
    }
}
