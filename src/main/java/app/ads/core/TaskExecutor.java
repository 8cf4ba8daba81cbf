/*
 * Process-wide holder of executor pools: execute maps a run type to a pool, and submit hands the
 * task over, first attaching the main-looper handler to any DelayedTask so its onDelayed runs on
 * the main thread.
 */
package app.ads.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    public static TaskExecutor instance = null;

    public ExecutorService cachedPool = null;
    public ExecutorService ioPool = null;
    public ExecutorService serialPool = null;
    public ExecutorService singlePool = null;

    public Handler mainHandler;

    public TaskExecutor () {
        this.cachedPool = Executors.newCachedThreadPool();
        this.ioPool = Executors.newCachedThreadPool();
        this.mainHandler = new MainHandler(Looper.getMainLooper());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void submit(BackgroundTask task, ExecutorService pool) {
        // A null pool drops the task without running it or calling any of its hooks.
        if (pool == null) {
            return;
        }
        if (task instanceof BackgroundTask.DelayedTask) {
            ((BackgroundTask.DelayedTask) task).handlerRef = new WeakReference<>(mainHandler);
        }
        pool.execute(task);
    }

    public void execute(BackgroundTask task, int runType) {
        ExecutorService pool;
        switch (runType) {
            // Types 6 and 8 each get their own lazily made single-thread executor, so tasks of one
            // type run one at a time in submission order; two type-6 tasks never overlap. Type 4
            // uses the io pool and any other value uses the general cached pool.
            case 6:
                if (serialPool == null) {
                    serialPool = Executors.newSingleThreadExecutor();
                }
                pool = serialPool;
                break;

            case 8:
                if (singlePool == null) {
                    singlePool = Executors.newSingleThreadExecutor();
                }
                pool = singlePool;
                break;

            case 4:
                pool = ioPool;
                break;

            default:
                pool = cachedPool;
                break;
        }
        submit(task, pool);
    }
}
