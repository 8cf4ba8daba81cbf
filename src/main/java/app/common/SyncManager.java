package app.common;

import ad.loader.CloudConfigManager;

/**
 * Brings the SDK's cloud config up to date when the background CPI work runs (on start and on a
 * network change).
 */
public class SyncManager {
    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        CloudConfigManager.getInstance().syncConfig("net_change");
    }
}
