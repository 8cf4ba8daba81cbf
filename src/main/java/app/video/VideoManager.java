/*
 * Keeps a lazily created singleton holding integer positions by string key; on first creation it
 * also sets the shared static dataSource to an ExoPlayerWrapper built from the app context.
 */
package app.video;

import java.util.HashMap;
import java.util.Map;

import ad.util.AppContext;
import ad.player.ExoPlayerWrapper;
import app.callback.AdUtils;

public class VideoManager {
    public static volatile VideoManager instance = null;
    public static DataSource dataSource;
    public final Map<String, Integer> positions = new HashMap<>();
    public static VideoManager getInstance() {
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    instance = new VideoManager();
                    // Assigned only inside the lock on first creation.
                    dataSource = new ExoPlayerWrapper(AppContext.context);
                }
            }
        }
        return instance;
    }

    public synchronized void clearCurrPosition(String key) {
        AdUtils.logDebug("VideoManager", "clearCurrPosition  : " + key);
        // Removing a key that is absent does nothing.
        positions.remove(key);
    }
}
