/*
 * Holds the single cloud ad configuration manager. syncConfig queues a CloudSyncTask, which
 * fetches JSON through cloudProvider and passes it to saveRequestData. saveRequestData writes the
 * version, update interval, layer config, every common_config entry and a cache timestamp into the
 * shared settings store. It then reloads controller and mediation settings and preloads ads. The
 * initialized flag, set at the end of the constructor, guards every store read and write.
 */
package ad.loader;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ad2.AdControlManager;
import app.advance.AdvanceManager;
import app.callback.AdUtils;
import ad.util.AppContext;
import ad.util.ArithState;
import ad.util.KeyValueStore;
import ad.util.PrefStore;
import app.ads.AdHelper;
import app.ads.core.TaskExecutor;
import app.loader.ad.AdMarker;

import org.json.JSONObject;

public class CloudConfigManager {

    /**
     * Set true only at the end of the constructor; store access here is skipped while it is false,
     * and CloudSyncTask returns at once if it is false.
     */
    public volatile boolean initialized;
    public KeyValueStore storage;
    public AdMarker cloudProvider;
    public static volatile CloudConfigManager instance;
    /**
     * Shared by all sync tasks so that only one runs at a time; CloudSyncTask claims it with
     * compareAndSet and clears it on every path after that.
     */
    public static final AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * Millisecond time of the last "app_init" sync; syncs for other portals within 10 seconds of
     * it are dropped.
     */
    public static long lastAppInitSyncTime = 0;

    public CloudConfigManager(){
        // The config is kept in the settings store that AdUtils reads it from, and ConfigRequest
        // pulls it from the config server.
        storage = AdUtils.getSettings();
        cloudProvider = new ConfigRequest();
        initialized = true;
    }

    /**
     * Absent fields are not skipped: optString yields an empty string and optLong yields 0, so
     * they overwrite earlier values. Any exception stops the remaining steps, including the reload
     * and preload, and is only logged.
     */
    public final void saveRequestData(Context context, JSONObject requestJson) {
        try {
            String configVersion = requestJson.optString("config_version");
            if (initialized) {
                storage.putString(context, "config_version", configVersion);
            }
            // Stored as a decimal string of seconds; CloudSyncTask reads it back with getLong and
            // multiplies by 1000, so 1800 means 30 minutes.
            long updateInterval = requestJson.optLong("update_interval");
            String interval = String.valueOf(updateInterval);
            if (initialized) {
                storage.putString(context, "update_interval", interval);
            }
            String layerConfig = requestJson.optString("layer_config");
            if (initialized) {
                storage.putString(context, "layer_config", layerConfig);
            }
            AdHelper.saveAdColonyIds(context, requestJson);
            // common_config is a JSON object string whose entries go flat into the same store,
            // after the fixed keys, so an entry with the same name as a fixed key overwrites it.
            String commonConfig = requestJson.optString("common_config");
            Map<String, String> configMap = new HashMap<>();
            if (!TextUtils.isEmpty(commonConfig)) {
                try {
                    JSONObject configJson = new JSONObject(commonConfig);
                    for (Iterator<String> it = configJson.keys(); it.hasNext(); ) {
                        String key = it.next();
                        String value = configJson.optString(key);
                        configMap.put(key, value);
                    }
                } catch (Exception ignored) {

                }
            }
            // If common_config fails to parse partway, the entries read before the failure are
            // still written.
            if (configMap.size() > 0) {
                Set<Map.Entry<String, String>> entries = configMap.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (initialized) {
                        storage.putString(context, key, value);
                    }
                }
            }
            // Written after the config itself; CloudSyncTask uses the presence and the age of this
            // timestamp to decide whether a new fetch is needed.
            long currentTimeMillis = System.currentTimeMillis();
            String currentTime = "" + currentTimeMillis;
            if (initialized) {
                storage.putString(context, "cache_data_time", currentTime);
            }
            // Runs after the store writes, so the controller reads the new values; the ad preload
            // comes last.
            AdControlManager.getInstance(context).loadControllerConfig(context);
            saveMediationConfig(requestJson);
            AdvanceManager.getInstance().preloadAdvanceAds("ConfigUpdate", true);
        } catch (Exception e) {
            AdUtils.logErrorWithTrace("Cloud.Manager", "#saveRequestData:", e);
        }
    }

    /**
     * Each value is written to the "ad_settings" preferences only when it is non-empty, so a
     * response without it keeps the earlier value; the offline config is also kept in a static
     * field.
     */
    public final void saveMediationConfig(JSONObject config) {
        String priorityConfig = config.optString("cpt_config");
        String offlineConfig = config.optString("offline_config");
        if (!TextUtils.isEmpty(priorityConfig)) {
            PrefStore storage = new PrefStore(AppContext.context, "ad_settings");
            storage.putString("mads_priority", priorityConfig, true);
            int next = ArithState.seed + 49;
            ArithState.state = next % 128;
            int parity = next % 2;
        }
        if (!TextUtils.isEmpty(offlineConfig)) {
            ArithState.offlineConfig = offlineConfig;
            PrefStore storage = new PrefStore(AppContext.context, "ad_settings");
            storage.putString("mads_offline_config", offlineConfig, true);
            int next = ArithState.seed + 71;
            ArithState.state = next % 128;
            int parity = next % 2;
        }
    }


    /**
     * Queues a non-forced sync; portal labels the request and stats, and the value "app_init"
     * bypasses the 10-second throttle in CloudSyncTask.
     */
    public void syncConfig(String portal) {
        CloudSyncTask cloudSyncTask = new CloudSyncTask(this, "Cloud.sync", portal, false);
        TaskExecutor.getInstance().execute(cloudSyncTask, 2);
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static CloudConfigManager getInstance(){
        if (instance == null){
            synchronized (CloudConfigManager.class){
                if (instance == null){
                    instance = new CloudConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns an empty string when the manager is not initialized or no version has been stored.
     */
    public static String getConfigVersion() {
        CloudConfigManager instance = getInstance();

        return instance.initialized
                ? instance.storage.getString(AppContext.context, "config_version", "")
                : "";

    }

}
