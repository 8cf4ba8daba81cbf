package ad.loader;

/**
 * Hands load events on to the cloud config: each one asks for a sync under its event name as the
 * portal, which CloudSyncTask throttles and skips while the config is fresh.
 */
public class LoadEventDispatcher {

    public static volatile LoadEventDispatcher instance;

    public static LoadEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (LoadEventDispatcher.class) {
                if (instance == null) {
                    instance = new LoadEventDispatcher();
                }
            }
        }
        return instance;
    }

    public void dispatch(String event) {
        CloudConfigManager.getInstance().syncConfig(event);
    }
}
