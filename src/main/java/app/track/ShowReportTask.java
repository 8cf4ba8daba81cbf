/*
 * Reports an ad's first show once per placement and ad id. doWork runs as a background task and
 * skips any item ShowChecker already marks. Otherwise it sends AD_FirstShow with the placement, ad
 * and creative ids, then marks the item.
 */
package app.track;

import java.util.HashMap;

import ads.request.AdItem;
import ads.stats.StatsReporter;
import ad.util.AppContext;
import app.ads.core.BackgroundTask;

/** Reports an ad's first show ("AD_FirstShow") and remembers that it did. */
public class ShowReportTask extends BackgroundTask {

    public final AdItem item;

    public ShowReportTask(AdItem item) {
        this.item = item;
    }

    @Override
    public void doWork() {
        if (ShowChecker.isReported(item)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("placement_id", item.getPlacementId());
        params.put("ad_id", item.getAdId());
        params.put("creative_id", item.getCreativeId());
        StatsReporter.onEvent(AppContext.context, "AD_FirstShow", params);
        // The mark follows the send, so if onEvent throws, the item stays unmarked and a later
        // task sends the event again.
        ShowChecker.markReported(item);
    }
}
