/*
 * Lazily built singleton holding the list of stats providers that the event tasks iterate.
 * getInstance creates it under a class lock with double-checked null tests on the volatile field,
 * and seeds the list with one SanStatsProvider that is also published as UploadStats.tracker. If
 * the list is later found null or empty, it is rebuilt the same way, but only once
 * AppContext.context is set.
 */
package sdk.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ad.util.AppContext;
import app.callback.AdUtils;
import ads.stats.UploadStats;

// StatsProviderRegistry
public class StatsProviderRegistry {

    public static volatile StatsProviderRegistry instance = null;

    public volatile List<StatsProvider> providers = null;

    public StatsProviderRegistry(List<StatsProvider> providers) {
        this.providers = providers;
    }

    /**
     * Calls every provider, including disabled ones, since no enabled check is made here.
     */
    public static void sendDefaultEvent(Context context, String eventName) {
        StatsProviderRegistry registry = getInstance();
        for (StatsProvider provider : registry.providers) {
            provider.onDefaultEvent(context, eventName);
        }
    }

    public static StatsProviderRegistry getInstance() {
        if (StatsProviderRegistry.instance == null) {
            synchronized (StatsProviderRegistry.class) {
                if (StatsProviderRegistry.instance == null) {
                    AdUtils.logVerbose("SanStats", "SanStats initialized");
                    List<StatsProvider> providers = new ArrayList<StatsProvider>();
                    SanStatsProvider sanStats = new SanStatsProvider(
                            AppContext.context, null, true, true);
                    providers.add(sanStats);
                    UploadStats.tracker=sanStats;
                    StatsProviderRegistry.instance = new StatsProviderRegistry(providers);
                }
            }
        }

        // Outside the lock this is only a quick check, and the condition is retested inside before
        // the list is replaced, so two callers that both see an empty list build just one
        // replacement.
        if (StatsProviderRegistry.instance.providers == null ||
                StatsProviderRegistry.instance.providers.size() == 0) {
            synchronized (StatsProviderRegistry.class) {
                if ((StatsProviderRegistry.instance.providers == null ||
                        StatsProviderRegistry.instance.providers.size() == 0) &&
                        AppContext.context != null) {
                    List<StatsProvider> providers = new ArrayList<StatsProvider>();
                    // Building a provider here also replaces StatsManager's sanManager and queues
                    // another enter_app dispatch.
                    SanStatsProvider sanStats = new SanStatsProvider(
                            AppContext.context, null, true, true);
                    providers.add(sanStats);
                    UploadStats.tracker=sanStats;
                    StatsProviderRegistry.instance.providers = providers;
                }
            }
        }

        return StatsProviderRegistry.instance;
    }
}
