/*
 * Decides whether to pull a new cloud config and, if so, fetches it and saves it through
 * CloudConfigManager. The shared syncing flag admits one run at a time and is cleared on every
 * exit after it has been claimed. An "app_init" portal always passes the throttle and records its
 * time, and other portals within 10 seconds of that are dropped. Unless the task is forced, a
 * cached config younger than the update interval stops the fetch.
 */
package ad.loader;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.gms.common.util.ProcessUtils;

import app.advance.AdvanceManager;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import ad.util.AppContext;
import app.ads.core.BackgroundTask;

import org.json.JSONObject;

public class CloudSyncTask extends BackgroundTask {

    public final CloudConfigManager cloudManager;
    public final String portal;
    /**
     * Skips the cache-age check; syncConfig always passes false.
     */
    public final boolean forceRefresh;

    public CloudSyncTask(CloudConfigManager cloudManager, String taskName, String portal, boolean forceRefresh){
        super(taskName);
        this.cloudManager = cloudManager;
        this.portal = portal;
        this.forceRefresh = forceRefresh;
    }


    @Override
    public void doWork() {
        Context ctx = AppContext.context;
        // Read before the flag is claimed; it is true once any earlier sync has stored
        // cache_data_time.
        boolean hasAdConfig = AdUtils.hasConfig(ctx, "cache_data_time");
        AtomicBoolean syncing = CloudConfigManager.syncing;
        AdUtils.logDebug("Cloud.Manager", "sync portal = " + portal
                + "; isInit = " + cloudManager.initialized
                + "; isSyncing = " + syncing
                + "; sAppInitSyncTime = " + CloudConfigManager.lastAppInitSyncTime
                + "; isForceRefresh = " + forceRefresh
                + "; MediationCloudConfig.hasAdConfig() = " + hasAdConfig
                + "; process = " + ProcessUtils.getMyProcessName());
        // compareAndSet both tests and claims the flag, so of two racing tasks only one continues;
        // the loser returns without touching the flag.
        if (!cloudManager.initialized || !syncing.compareAndSet(false, true)) {
            return;
        }
        boolean isAppInitSync = TextUtils.equals("app_init", portal);
        long currentTime = System.currentTimeMillis();
        if (isAppInitSync) {
            CloudConfigManager.lastAppInitSyncTime = currentTime;
        } else if (currentTime - CloudConfigManager.lastAppInitSyncTime < 10000L) {
            syncing.set(false);
            return;
        }
        if (!forceRefresh && hasAdConfig) {
            long cacheTime = AdUtils.getLongConfig(ctx, "cache_data_time", 0L);
            long cacheTimeInterval = System.currentTimeMillis() - cacheTime;
            // The interval defaults to 1800 s, which is 1,800,000 ms. A cache 20 minutes old
            // (1,200,000 ms) is kept; a cache 40 minutes old is refreshed.
            boolean shouldRefresh = cacheTimeInterval > (cloudManager.initialized
                    ? cloudManager.storage.getLong(AppContext.context, "update_interval", 1800L)
                    : 1800L) * 1000L;
            AdUtils.logDebug("Cloud.Manager", "isShouldRefresh()  -> cacheTimeInterval = " + (System.currentTimeMillis() - cacheTime)
                    + ", UpdateInterval = " + ((cloudManager.initialized
                    ? cloudManager.storage.getLong(AppContext.context, "update_interval", 1800L)
                    : 1800L) * 1000L)
                    + ", isShouldRefresh =  " + shouldRefresh);
            if (!shouldRefresh) {
                if (TextUtils.equals("app_init", portal)) {
                    // An app_init sync skipped for a fresh cache reports code "999" with zero
                    // duration; a successful fetch reports "10000" with the server's duration.
                    AdDownloadHelper.statsPullResult(ctx, "999", portal, 0L);
                }
                syncing.set(false);
                return;
            }
        }
        boolean isSyncSuccess = false;
        try {
            AdUtils.logDebug("Cloud.Manager", "#syncData portal = " + portal);
            ConfigRequest provider = (ConfigRequest) cloudManager.cloudProvider;
            JSONObject requestJson = provider.fetchConfig(ctx, portal);
            // A null or empty response saves nothing and leaves isSyncSuccess false, so only the
            // flag is cleared.
            if (requestJson != null && !TextUtils.isEmpty(requestJson.toString())) {
                AdUtils.logDebug("Cloud.Manager", "#syncData success and request json = " + requestJson.toString());
                cloudManager.saveRequestData(ctx, requestJson);
                long duration = requestJson.optLong("duration");
                AdDownloadHelper.statsPullResult(ctx, "10000", portal, duration);
                isSyncSuccess = true;
            }
        } catch (Exception e) {
            // saveRequestData catches its own exceptions, so this path covers the cast and the
            // fetch; ads are still preloaded, just as after a save.
            AdUtils.logErrorWithTrace("Cloud.Manager", "#syncData:", e);
            AdvanceManager.getInstance().preloadAdvanceAds("ConfigUpdate", true);
        }
        if (isSyncSuccess) {
            // Set only after a successful save and never cleared here.
            AdUtils.putConfig(ctx, "cloud_init", "true");
        }
        syncing.set(false);
    }

}
