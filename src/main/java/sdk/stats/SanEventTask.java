/*
 * Background task that fans one labelled event out to every enabled provider in the
 * StatsProviderRegistry singleton through onEventWithLabel, then logs the event name under the
 * SanStats tag. Fetching the registry may build it first, which creates a SanStatsProvider and its
 * manager.
 */
package sdk.stats;

import android.content.Context;

import app.ads.core.BackgroundTask;
import app.util.MathUtils;

import java.util.HashMap;

//-------------------------------------------------------------
//                 SanEventTask
//-------------------------------------------------------------
public final class SanEventTask extends BackgroundTask {
    public final Context context;
    public final String eventName;
    public final String label;
    public final HashMap params;

    @Override
    public void doWork() {
        StatsProviderRegistry STATSProviderRegistry = StatsProviderRegistry.getInstance();


        for (StatsProvider provider : STATSProviderRegistry.providers) {
            if (!provider.enabled) {
                continue;
            }
            // Providers that keep the empty base onEventWithLabel drop the event, while
            // SanStatsProvider records it with the label.
            provider.onEventWithLabel(this.context, this.eventName, this.label, this.params);
        }
        MathUtils.logMessage(
                MathUtils.newBuilder("#onEvent(): Finish ->"), this.eventName, "SanStats");
    }

    public SanEventTask(String threadName, Context context, String eventName, String label,
                             HashMap params) {
        super(threadName);
        this.context = context;
        this.eventName = eventName;
        this.label = label;
        this.params = params;
    }
}
