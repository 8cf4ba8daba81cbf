/*
 * Provider that routes events into the StatsManager singleton and upload triggers into a
 * SanStatsManager executor. The constructor builds that SanStatsManager and stores it on
 * StatsManager, and every other method reads it back from there, so those methods need a provider
 * to have been constructed first.
 */
package sdk.stats;

import android.content.Context;

import ad.sanstats.DispatchTask;
import ad.sanstats.SanStatsManager;
import ad.sanstats.UploadPolicy;
import app.info.AppInfoLoader;

import java.util.HashMap;

public final class SanStatsProvider extends StatsProvider {

    public SanStatsProvider(Context context, String key, boolean flag, boolean enabled) {
        super(enabled);

        StatsManager impl = StatsManager.getInstance();
        // Each construction replaces the shared sanManager and queues another enter_app dispatch,
        // and the lock keeps two constructions from interleaving.
        synchronized (impl) {
            AppInfoLoader.initialize(context, null);
            SanStatsManager sanManager = new SanStatsManager(context);
            impl.sanManager = sanManager;
            sanManager.executor.submit(
                    new DispatchTask(sanManager, UploadPolicy.Trigger.ENTER_APP, "enter_app"));
        }
    }

    @Override
    public void onAppQuit() {
        SanStatsManager sanManager = StatsManager.getInstance().sanManager;
        sanManager.executor.submit(
                new DispatchTask(sanManager, UploadPolicy.Trigger.QUIT_APP, "quit_app"));
    }

    @Override
    public void onEvent(Context context, String eventName, HashMap<String, String> params) {
        // recordEvent iterates the entries of params, so it must not be null.
        StatsManager.getInstance().recordEvent(eventName, null, 0, params);
    }

    @Override
    public void onEventWithLabel(Context context, String eventName, String label, HashMap<String, String> params) {
        StatsManager.getInstance().recordEvent(eventName, label, 0, params);
    }

    @Override
    public void onDefaultEvent(Context context, String eventName) {
        SanStatsManager sanManager = StatsManager.getInstance().sanManager;
        // The event name doubles as the dispatch reason string under the DEFAULT trigger.
        sanManager.executor.submit(
                new DispatchTask(sanManager, UploadPolicy.Trigger.DEFAULT, eventName));
    }
}
