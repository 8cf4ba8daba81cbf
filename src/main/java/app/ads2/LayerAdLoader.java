/*
 * Holds a lazily created process-wide instance with a map of LoaderManager by string key and a
 * last-load timestamp. Creating an instance starts a background HandlerThread and stores it in the
 * static bgThread. The constructor is public, so each extra instance starts another thread and
 * replaces that reference.
 */
package app.ads2;

import android.os.HandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LayerAdLoader {

    public static HandlerThread bgThread = null;

    public static LayerAdLoader instance = null;
    public static LayerAdLoader getInstance() {
        if (instance == null) {
            synchronized (LayerAdLoader.class) {
                if (instance == null) {
                    instance = new LayerAdLoader();
                }
            }
        }

        return instance;
    }

    public final Map<String, LoaderManager> loaders = new ConcurrentHashMap<>();
    public long lastLoadTime = 0;

    public LayerAdLoader() {
        try {
            bgThread = new HandlerThread("LayerAdLoader.BgHandlerThread");
            // If start throws, bgThread stays set to the unstarted thread, and the error is
            // swallowed.
            bgThread.start();
        } catch (Throwable ignored) {
        }
    }
}
