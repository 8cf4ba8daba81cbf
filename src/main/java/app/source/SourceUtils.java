/*
 * Static helpers that map a URL to its cached local file and queue a single video source on the
 * shared SourceLoader. sessionId is a random UUID that is fixed once the class is initialized.
 */
package app.source;

import android.text.TextUtils;

import app.download.model.DownloadSource;

import java.util.ArrayList;
import java.util.UUID;

public class SourceUtils {

    public final static String sessionId = UUID.randomUUID().toString();

    public static String toLocalPath(String url) {
        try {
            // Returns the cached file's path when one exists, unless a non-empty url already
            // contains the cache directory path. In every other case, including any exception, the
            // input comes back unchanged.
            if (FileCache.hasCachedFile(url) && (TextUtils.isEmpty(url) || !url.contains(FileCache.getCacheDirPath()))) {
                return FileCache.getCacheFile(url).getAbsolutePath();
            }
        } catch (Exception ignored) {
        }
        return url;
    }

    public static boolean isLocalPath(String url) {
        try {
            // True when a cached copy exists, or when the url already points inside the cache
            // directory.
            return FileCache.hasCachedFile(url) || (!TextUtils.isEmpty(url) && url.contains(FileCache.getCacheDirPath()));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void enqueueVideo(String adId, long adSessionId, int zoneId, String url, SourceCallback callback, long timeout) {
        DownloadSource source = new DownloadSource(adId, adSessionId, zoneId, "video", url);
        SourceLoader loader = SourceLoader.Holder.INSTANCE;
        // Locking the loader singleton keeps this load call from overlapping other code that
        // synchronizes on the same instance.
        synchronized (loader) {
            ArrayList<DownloadSource> list = new ArrayList<>();
            list.add(source);
            loader.load(list, callback, timeout);
        }
    }
}
