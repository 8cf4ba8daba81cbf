/*
 * Tracks one click URL on a background task with the manager's client id and the given user agent,
 * marks the manager's click as uploaded when that works, and then tells the callback.
 */
package app.evdador;

import ad.cache.MadsHelper;
import app.ads.core.BackgroundTask;

/** Sends one click tracker URL for AttributionManager's event path and reports the outcome. */
public class ClickReportTask extends BackgroundTask {

    public final AttributionManager manager;
    public final AttributionManager.ReportCallback callback;
    public final long eventId;
    public final String url;
    public final String userAgent;

    public ClickReportTask(AttributionManager manager, AttributionManager.ReportCallback callback, long eventId,
                           String url, String userAgent) {
        super("Report.Click");
        this.manager = manager;
        this.callback = callback;
        this.eventId = eventId;
        this.url = url;
        this.userAgent = userAgent;
    }

    @Override
    public void doWork() {
        boolean success = MadsHelper.trackUrl(url, manager.clientId, ReportType.CLICK, userAgent);
        if (success) {
            manager.clickUploaded = true;
        }
        if (callback != null) {
            // The callback receives the negation of the tracking result, so true means the URL was
            // not sent.
            callback.onResult(!success);
        }
    }
}
