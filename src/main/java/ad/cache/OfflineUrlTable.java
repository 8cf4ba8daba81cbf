/*
 * Every insertUrls call adds a new row without replacing any, so one ad can have several rows.
 * deleteUrls clears all rows of an ad id, and remove clears all rows of a creative id.
 */
package ad.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import ads.request.AdItem;


import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

/**
 * Rows of offline_urls: tracker URLs whose send failed, kept with the ad and creative they belong
 * to until MadsHelper.getCpiValidDuration() has passed.
 */
public class OfflineUrlTable {

    public boolean insertUrls(AdItem ad, List<String> urls, SQLiteDatabase database) {
        Objects.requireNonNull(database);
        // timestamp and track_end_date share one now; with a valid duration of 86400000 ms, the
        // end is exactly one day after the timestamp.
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("ad_id", ad.getAdId());
        values.put("creative_id", ad.getCreativeId());
        values.put("recv_pkg_name", ad.getAppInfo() == null ? "" : ad.getAppInfo().getPackageName());
        values.put("timestamp", now);
        values.put("track_end_date", now + MadsHelper.getCpiValidDuration());
        // The URL list is stored as one JSON array string, e.g. ["u1","u2"].
        values.put("offline_track_urls", new JSONArray(urls).toString());
        // insert returns -1 on failure, which gives false.
        return database.insert("offline_urls", null, values) >= 0;
    }

    public int deleteUrls(String adId, SQLiteDatabase database) {
        return database.delete("offline_urls", "ad_id = ?", new String[]{adId});
    }

    public int remove(String creativeId, SQLiteDatabase database) {
        return database.delete("offline_urls", "creative_id = ?", new String[]{creativeId});
    }
}
