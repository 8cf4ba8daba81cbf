/*
 * Queues picture downloads for a list of sources and routes their results to callbacks. load
 * validates the input and the cache directory, then registers the caller's callback by tag in the
 * static sourceListeners map that ResultNotifier and SourceDownloadListener read. enqueue then
 * filters each source before adding a SourceTask to the SourceManager. The shared instance lives
 * in Holder, and construction attaches a SourceDownloadListener to the manager.
 */
package app.source;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ad.cache.MadsHelper;
import app.ads.core.TaskExecutor;
import app.callback.AdUtils;
import app.download.model.DownloadSource;
import app.download.model.MediaType;
import app.download2.DownloadResult;
import app.download2.DownloadTask;
import app.download2.TaskListener;

public class SourceLoader {
    public final static Map<String, SourceCallback> sourceListeners = new ConcurrentHashMap<>();
    /**
     * Maps each download URL to the millisecond wall-clock time at which its throttle window last
     * started.
     */
    public final static HashMap<String, Long> lastRequestTimes = new HashMap<>();

    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final TaskListener downloadListener = new SourceDownloadListener();
    public final SourceManager sourceManager = (SourceManager) MadsHelper.createDownloader(MediaType.PIC);

    public SourceLoader(SourceDownloadListener sourceDownloadListener) {
        sourceManager.listeners.add(downloadListener);
    }

    public static class Holder {
        public static final SourceLoader INSTANCE = new SourceLoader(null);
    }

    public synchronized void load(List<DownloadSource> entities, SourceCallback listener, long timeLimit) {
        // Null or empty input reports failure with code 0, and a cache directory that cannot be
        // resolved reports code 12; in both cases nothing is queued.
        if (entities == null || entities.isEmpty()) {
            if (listener != null) {
                listener.onResult(false, null, 0, DownloadResult.messageOf(0));
            }
            return;
        }
        String sessionId = SourceUtils.sessionId;
        if (TextUtils.isEmpty(FileCache.getCacheDirPath())) {
            if (listener != null) {
                listener.onResult(false, null, 12, DownloadResult.messageOf(12));
            }
            return;
        }

        // register the result callback by its tag
        if (listener != null && !TextUtils.isEmpty(listener.getTag())
                && (listener.getTag().equals("ad_statistic") || !sourceListeners.containsKey(listener.getTag()))) {
            sourceListeners.put(listener.getTag(), listener);
        }
        enqueue(entities, this.sourceManager, timeLimit);
    }

    public final void enqueue(List<DownloadSource> requests, SourceManager queue, long timeLimit) {
        try {
            for (DownloadSource request : requests) {
                if (TextUtils.isEmpty(request.downloadUrl)) {
                    continue;
                }
                boolean isLimited = false;

                // the same url is not requested again within a minute
                String key = request.downloadUrl;
                // Example: a URL accepted at t=0 is skipped at t=30 s without touching its
                // timestamp, then accepted at t=61 s, which restarts the window. The time is
                // recorded before the duplicate and cache checks below, so a source skipped by
                // those checks still starts a window.
                if (!TextUtils.isEmpty(key) && lastRequestTimes.containsKey(key)) {
                    Long time = lastRequestTimes.get(key);
                    if (time == null) {
                        time = 0L;
                    }
                    long limit = System.currentTimeMillis() - time;
                    if (limit <= 60000L) {
                        isLimited = true;
                    } else {
                        lastRequestTimes.put(key, System.currentTimeMillis());
                    }
                } else {
                    lastRequestTimes.put(key, System.currentTimeMillis());
                }
                if (isLimited) {
                    continue;
                }

                // Task ids are the URL's hash code as a decimal string; an existing task for that
                // id means the URL is already queued.
                DownloadTask task = queue.getTask(request.downloadUrl.hashCode() + "");
                if (task != null) {
                    continue;
                }

                if (FileCache.hasCachedFile(request.downloadUrl)) {
                    continue;
                }

                task = new SourceTask(request);

                // A positive timeLimit schedules a TaskTimeout on this loader's thread pool before
                // the task is added.
                if (timeLimit > 0) {
                    TaskExecutor.getInstance().submit(new TaskTimeout(this, timeLimit, queue, (SourceTask) task), executor);
                }
                queue.addTask(task);
            }
        } catch (Exception e) {
            AdUtils.logDebug("SourceDownloadService", e.getMessage());
        }
    }

}
