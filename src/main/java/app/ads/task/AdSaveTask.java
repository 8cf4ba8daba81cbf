/*
 * Background task that writes one ad item's cache data into the ad cache database's play queue
 * when doWork runs.
 */
package app.ads.task;

import ads.request.AdItem;
import ad.cache.AdCacheDatabase;
import app.ads.core.BackgroundTask;

public final class AdSaveTask extends BackgroundTask {
    public final AdItem ad;

    @Override
    public void doWork() {
        AdCacheDatabase.getInstance()
                .savePlayQueue(this.ad.getCacheData(), null);
    }

    public AdSaveTask(AdItem ad) {
        super();
        this.ad = ad;
    }
}
