/*
 * Background task that updates an ad's native show count in the ad cache database.
 */
package ad.action;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import ads.request.AdItem;
import ad.cache.AdCacheDatabase;
import app.ads.core.BackgroundTask;
import app.callback.AdUtils;

public final class NativeShowCountTask extends BackgroundTask {
    public final AdItem ad;

    public NativeShowCountTask(AdItem ad) {
        this.ad = ad;
    }

    @Override
    public void doWork() {
        AdCacheDatabase cacheDatabase = AdCacheDatabase.getInstance();
        AdItem ad = this.ad;
        // Locks on the database singleton so concurrent show-count updates run one at a time
        // against the shared `database` field.
        synchronized (cacheDatabase) {
            try {
                // Ads with an empty creative id are skipped.
                if (!TextUtils.isEmpty(ad.getCreativeId())) {
                    // Stores the writable handle on the singleton before the table update uses it.
                    SQLiteDatabase database = cacheDatabase.database = cacheDatabase.getWritableDatabase();
                    cacheDatabase.madsAdTable.updateNativeShowCount(ad, database);
                }
            } catch (Exception e) {
                AdUtils.logErrorWithTrace("DB.Mads.Database", "update NativeShowCount error", e);
            }
        }
    }
}
