/*
 * Dispatches the same way as SanParamEventTask: each enabled provider in the StatsProviderRegistry
 * singleton gets onEvent with the stored context, name and params, and only the logged method tag
 * differs. Nothing marks the event as random, so SanStatsProvider records it like any other
 * unlabelled event.
 */
package sdk.stats;

import android.content.Context;

import app.ads.core.BackgroundTask;
import app.util.MathUtils;

import java.util.HashMap;

//-------------------------------------------------------------
//                 SanRandomEventTask
//-------------------------------------------------------------
final public class SanRandomEventTask extends BackgroundTask {
    public final Context context;
    public final String eventName;
    public final HashMap params;

    @Override
    public void doWork() {

        StatsProviderRegistry STATSProviderRegistry = StatsProviderRegistry.getInstance();

        for (StatsProvider provider : STATSProviderRegistry.providers) {
            if (!provider.enabled) {
                continue;
            }
            // For SanStatsProvider this becomes StatsManager.recordEvent with a null label and
            // value 0.
            provider.onEvent(this.context, this.eventName, this.params);
        }
        MathUtils.logMessage(MathUtils.newBuilder("#onRandomEvent(): Finish ->"),
                this.eventName, "SanStats");
    }

    public SanRandomEventTask(String threadName, Context context, String eventName,
                                HashMap params) {
        super(threadName);
        this.context = context;
        this.eventName = eventName;
        this.params = params;
    }
}
