/*
 * Background task that passes an unlabelled event and its parameter map to every enabled provider
 * in the StatsProviderRegistry singleton through onEvent, then logs the event name under the
 * SanStats tag. The constructor only stores its arguments, and nothing is sent until doWork runs.
 */
package sdk.stats;

import android.content.Context;

import app.ads.core.BackgroundTask;
import app.util.MathUtils;

import java.util.HashMap;

//-------------------------------------------------------------
//               SanParamEventTask
//-------------------------------------------------------------
final public class SanParamEventTask extends BackgroundTask {
    public final Context context;
    public final String eventName;
    public final HashMap params;

    @Override
    public void doWork() {

        StatsProviderRegistry STATSProviderRegistry = StatsProviderRegistry.getInstance();

        for (StatsProvider provider : STATSProviderRegistry.providers) {
            // Disabled providers are skipped here, unlike StatsProviderRegistry.sendDefaultEvent,
            // which calls every provider.
            if (!provider.enabled) {
                continue;
            }
            provider.onEvent(this.context, this.eventName, this.params);
        }
        MathUtils.logMessage(MathUtils.newBuilder("#onEvent(): Finish ->"),
                this.eventName, "SanStats");
    }

    public SanParamEventTask(String threadName, Context context, String eventName,
                                HashMap params) {
        super(threadName);
        this.context = context;
        this.eventName = eventName;
        this.params = params;
    }
}
