/*
 * Each row is keyed by _id, built from the ad id and creative id. insertOrUpdate writes the server
 * JSON. update and updateNativeShowCount change the counters, and updateState marks every row of
 * an ad id. Reads go through query, which merges the counter columns into the stored JSON before
 * building each AdItem. Rows whose JSON cannot be read are skipped, not returned.
 */
package ad.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ads.request.AdItem;

import app.callback.AdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Rows of mads_ad: one cached ad each (keyed by ad id and creative id), its JSON as the server sent
 * it, its show/click counters and the state its client last set.
 */
public class MadsAdTable {

    public final static String REMOVE_SELECTION = "ad_id = ?";

    public final static String ROW_SELECTION = "_id = ?";

    private final static String CACHED_SELECTION = "ad_id = ? AND creative_id = ?";

    /**
     * For ad id "a1" and creative "c9" the key is "a1_c9", so one ad with two creatives has two
     * rows.
     */
    public static String rowId(AdItem ad) {
        return ad.getAdId() + "_" + ad.getCreativeId();
    }

    /**
     * Inserts the ad, or replaces its JSON when a row for the same ad and creative exists; the
     * counters of an existing row are kept.
     */
    public boolean insertOrUpdate(AdItem ad, String json, SQLiteDatabase database) {
        Objects.requireNonNull(database);
        ContentValues values = new ContentValues();
        values.put("ad_id", ad.getAdId());
        values.put("placement_id", ad.getPlacementId());
        values.put("creative_id", ad.getCreativeId());
        values.put("source", ad.getSource());
        values.put("json_data", json);
        // The update is tried first; if it touches no row, the ad is new and is inserted below.
        // This keeps an existing row's show and click counts.
        if (database.update("mads_ad", values, ROW_SELECTION, new String[]{rowId(ad)}) > 0) {
            return true;
        }
        // _id and zeroed counters are set only on insert, so an update never resets them.
        values.put("_id", rowId(ad));
        values.put("show_count", 0);
        values.put("click_count", 0);
        // SQLiteDatabase.insert returns -1 on failure.
        return database.insert("mads_ad", null, values) >= 0;
    }

    /** Writes the ad's counters back to its row. */
    public void update(AdItem ad, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("show_count", ad.showCount);
        values.put("click_count", ad.getClickCount());
        values.put("show_time", ad.getShowTime());
        database.update("mads_ad", values, ROW_SELECTION, new String[]{rowId(ad)});
    }

    public void updateNativeShowCount(AdItem ad, SQLiteDatabase database) {
        // Incremented in SQL, so no read of the current count is needed; show_time is set to now
        // in the same statement.
        database.execSQL("UPDATE mads_ad SET show_count = show_count + 1, show_time = ? WHERE _id = ?",
                new Object[]{System.currentTimeMillis(), rowId(ad)});
    }

    public void updateState(String adId, String state, SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Matches on ad id alone, so every creative row of the ad gets the state.
        database.update("mads_ad", values, REMOVE_SELECTION, new String[]{adId});
    }

    public int deleteAd(String adId, SQLiteDatabase database) {
        // Removes every creative of the ad; deleteCachedAd removes a single ad and creative pair.
        return database.delete("mads_ad", REMOVE_SELECTION, new String[]{adId});
    }

    public int deleteCachedAd(String adId, String creativeId, SQLiteDatabase database) {
        return database.delete("mads_ad", CACHED_SELECTION, new String[]{adId, creativeId});
    }


    public List<AdItem> listNativeAds(String placementId, SQLiteDatabase database) {
        return query(database, "placement_id = ?", new String[]{placementId});
    }

    /** Ads whose state has been set. */
    public List<AdItem> listCompleted(SQLiteDatabase database) {
        return query(database, "state IS NOT NULL", null);
    }

    public List<AdItem> getAllAds(SQLiteDatabase database) {
        return query(database, null, null);
    }

    private List<AdItem> query(SQLiteDatabase database, String selection, String[] args) {
        Objects.requireNonNull(database);
        List<AdItem> ads = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row fails.
        try (Cursor cursor = database.query("mads_ad", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                // A bad row is logged and skipped, and the loop goes on to the next row.
                try {
                    // The row's counters are read by AdItem from its JSON.
                    JSONObject json = new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("json_data")))
                            .put("show_count", cursor.getInt(cursor.getColumnIndexOrThrow("show_count")))
                            .put("click_count", cursor.getInt(cursor.getColumnIndexOrThrow("click_count")))
                            .put("show_time", cursor.getLong(cursor.getColumnIndexOrThrow("show_time")));
                    AdItem ad = new AdItem(json);
                    // The placement column overrides whatever placement the JSON holds.
                    ad.setPlacementId(cursor.getString(cursor.getColumnIndexOrThrow("placement_id")));
                    // Marks the ad as loaded from this table, not from a server response.
                    ad.fromDb = true;
                    ads.add(ad);
                } catch (Exception e) {
                    AdUtils.logDebug("Mads.MadsAdTable", "bad row : " + e.getMessage());
                }
            }
        }
        return ads;
    }
}
