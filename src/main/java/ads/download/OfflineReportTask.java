/*
 * Retries stored offline tracker URLs on a background thread. Expired rows are purged first, then
 * every remaining row's JSON array of URLs is sent through MadsHelper.trackUrl, and the row is
 * deleted, shortened or left as it is.
 */
package ads.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;

import ad.cache.AdCacheDatabase;
import ad.cache.MadsHelper;
import app.ads.core.BackgroundTask;
import app.callback.AdUtils;
import app.evdador.ReportType;

/**
 * Sends again the tracker URLs that offline_urls keeps after their first send failed: a row still
 * within its track_end_date is removed once all its URLs went out; rows past it are dropped.
 */
public class OfflineReportTask extends BackgroundTask {

    public OfflineReportTask(String threadName) {
        super(threadName);
    }

    @Override
    public void doWork() throws JSONException {
        SQLiteDatabase db = AdCacheDatabase.getInstance().getWritableDatabase();
        // Purging before the query keeps URLs past their end time from being sent; the end date is
        // compared with the current time in milliseconds.
        db.delete("offline_urls", "track_end_date < ?", new String[]{String.valueOf(System.currentTimeMillis())});
        try (Cursor cursor = db.query("offline_urls", new String[]{"_id", "offline_track_urls"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                JSONArray urls = new JSONArray(cursor.getString(1));
                JSONArray failed = new JSONArray();
                for (int i = 0; i < urls.length(); i++) {
                    if (!MadsHelper.trackUrl(urls.getString(i), AdUtils.getWebUserAgent(), ReportType.OFFLINE, "offline")) {
                        failed.put(urls.getString(i));
                    }
                }
                // Example: a row of three URLs with one failure is rewritten to hold just that
                // URL; if all three fail, the row stays unchanged and is tried again on a later
                // run.
                if (failed.length() == 0) {
                    db.delete("offline_urls", "_id = ?", new String[]{cursor.getString(0)});
                } else if (failed.length() < urls.length()) {
                    ContentValues values = new ContentValues();
                    values.put("offline_track_urls", failed.toString());
                    db.update("offline_urls", values, "_id = ?", new String[]{cursor.getString(0)});
                }
            }
        }
    }
}
