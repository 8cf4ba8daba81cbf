/*
 * Runs on a background worker to write one ad item back to the cached ad table, holding the
 * database singleton's lock while it opens the writable handle and updates.
 */
package ad.action;

import android.text.TextUtils;

import ad.cache.AdCacheDatabase;
import app.ads.core.BackgroundTask;
import app.callback.AdUtils;
import ads.request.AdItem;

public final class UpdateStatusTask extends BackgroundTask {

    public final AdItem ad;

    public UpdateStatusTask(final AdItem value) {
        super();
        this.ad = value;
    }

    @Override
    public void doWork() {
        final AdCacheDatabase db2 = AdCacheDatabase.getInstance();
        final AdItem item = this.ad;
        synchronized (db2) {

            try {
                // A null item or an empty id is skipped, and any exception is logged rather than
                // thrown.
                if (null != item && !TextUtils.isEmpty(item.getId())) {

                    db2.database = db2.getWritableDatabase();
                    db2.madsAdTable.update(item, db2.database);
                }
            } catch (Exception value) {
                AdUtils.logWarnWithTrace("DB.Mads.Database", "updateStatus error", value);
            }
        }
    }

}
