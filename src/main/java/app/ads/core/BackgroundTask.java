/*
 * Runs one unit of work on a pool thread: run optionally renames the thread, sleeps delayMillis,
 * calls doWork, stores any failure in error and then calls onError whether or not anything failed.
 * DelayedTask turns that final hook into a hand-off that posts onDelayed to a Handler, so
 * background work in doWork is followed by handler-thread work in onDelayed.
 */
package app.ads.core;

import android.os.Handler;

import app.callback.AdUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.json.JSONException;

public abstract class BackgroundTask implements Runnable {

    public long delayMillis;
    public String threadName;
    /**
     * Set only when doWork throws, and it is what onError then receives; a fresh task reaches
     * onError with null here.
     */
    public Exception error;

    public BackgroundTask() {
        this.delayMillis = 0L;
    }

    public BackgroundTask(String threadName) {
        this.threadName = threadName;
        this.delayMillis = 0L;
    }

    public BackgroundTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public BackgroundTask(String threadName, long delayMillis) {
        this.threadName = threadName;
        this.delayMillis = delayMillis;
    }

    public void onError(Exception e) {
    }

    public abstract void doWork() throws UnsupportedEncodingException, JSONException;

    @Override
    public void run() {
        if (threadName != null) {
            Thread.currentThread().setName(threadName);
        }
        // An interrupt during the sleep is swallowed and the work still runs.
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException ignored) {
            }
        }
        try {
            doWork();
        } catch (Exception e) {
            error = e;
            AdUtils.logWarnWithTrace("Task", e.toString(), e);
        } catch (Throwable t) {
            error = new RuntimeException(t);
            AdUtils.logWarnTrace("Task", t);
        }
        // Called after success too, which is why DelayedTask can use it as its completion hook.
        onError(error);
    }

    public static abstract class DelayedTask extends BackgroundTask {

        public WeakReference<Handler> handlerRef;
        public long delay = 0L;

        public DelayedTask() {}

        public DelayedTask(long delay) {
            this.delay = delay;
        }

        // Posts onDelayed() to the attached handler once the background work is done
        @Override public final void onError(Exception e) {
            // With no handler attached (TaskExecutor.submit attaches it) or once it has been
            // collected, onDelayed is silently skipped.
            if (handlerRef != null && handlerRef.get() != null) {
                handlerRef.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onDelayed();
                    }
                }, delay);
            }
        }

        @Override
        public void doWork() throws UnsupportedEncodingException {
        }

        public abstract void onDelayed();
    }
}
