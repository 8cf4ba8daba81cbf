package ads.download;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;

import ad.cache.AdCacheDatabase;
import ad.cache.MadsHelper;
import app.ads.core.BackgroundTask;
import app.evdador.ReportType;

/**
 * Sends again the tracking URLs that failed earlier (kept in the ad cache's offline_urls while
 * their tracking window lasts); a row goes once all its URLs went through or its window ended.
 */
public class OfflineReportTask extends BackgroundTask {

    public final String source;

    public OfflineReportTask(String source) {
        this.source = source;
    }

    @Override
    public void doWork() {
        SQLiteDatabase db = AdCacheDatabase.getInstance().getWritableDatabase();
        long now = System.currentTimeMillis();
        try (Cursor c = db.query("offline_urls", new String[]{"_id", "track_end_date", "offline_track_urls"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                String id = c.getString(0);
                boolean done = c.getLong(1) < now;
                if (!done) {
                    JSONArray urls = new JSONArray(c.getString(2));
                    done = true;
                    for (int i = 0; i < urls.length(); i++) {
                        done &= MadsHelper.trackUrl(urls.getString(i), null, ReportType.OFFLINE, source);
                    }
                }
                if (done) {
                    db.delete("offline_urls", "_id = ?", new String[]{id});
                }
            }
        } catch (Exception e) {
            // the rows stay for the next start
        }
    }
}
