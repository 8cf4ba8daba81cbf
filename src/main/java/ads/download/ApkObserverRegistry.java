/*
 * Lazily creates one shared registry and starts FileObservers on the public Downloads folder,
 * keeping each one in a list.
 */
package ads.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The folders watched for APKs downloaded by the browser.
 */
public class ApkObserverRegistry {

    public static ApkObserverRegistry instance;
    /**
     * Holding the observers keeps them referenced, since a FileObserver stops reporting once it is
     * garbage collected; each watchDownloads call adds another, and CpiUtils.init guards against
     * repeats with its started flag.
     */
    public final List<ApkFileObserver> observers = new CopyOnWriteArrayList<>();

    public static synchronized ApkObserverRegistry getInstance() {
        if (instance == null) {
            instance = new ApkObserverRegistry();
        }
        return instance;
    }

    /** Starts watching the public downloads folder. */
    public void watchDownloads(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ApkFileObserver observer = new ApkFileObserver(context, dir);
        observer.startWatching();
        observers.add(observer);
    }
}
