/*
 * Tracks each URL of the list in order on one background task, passing the task's threadName
 * along, and reports each result to the callback when one is given.
 */
package app.evdador;

import java.util.List;

import ad.cache.MadsHelper;
import app.ads.core.BackgroundTask;

/** Sends a list of effect tracker URLs in turn and tells the callback of each. */
public class ReportUrlTask extends BackgroundTask {

    public final List urls;
    public final String userAgent;
    public final EventDispatcher.Callback callback;

    public ReportUrlTask(String name, List urls, String userAgent, EventDispatcher.Callback callback) {
        super(name);
        this.urls = urls;
        this.userAgent = userAgent;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        for (Object url : urls) {
            // A failed URL does not stop the loop, and elements become text through
            // String.valueOf, so a null element becomes "null".
            boolean success = MadsHelper.trackUrl(String.valueOf(url), userAgent, ReportType.CPI_EFFECT, threadName);
            if (callback != null) {
                callback.onResult(String.valueOf(url), success);
            }
        }
    }
}
