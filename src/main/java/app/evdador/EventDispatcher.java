package app.evdador;

import android.content.Context;

import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.callback.AdUtils;

/**
 * Sends tracker events one by one: each dispatched URL runs as its own background task, in the
 * order the events were dispatched.
 */
public class EventDispatcher {

    public static volatile EventDispatcher instance = new EventDispatcher();

    /** Told of each URL of a report and whether it was sent. */
    public interface Callback {
        default void onResult(String url, boolean success) {
        }
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void dispatch(Context context, String url, String clientId, BackgroundTask task) {
        AdUtils.logDebug("AD.EventDispatcher", "dispatch " + url + " client " + clientId);
        TaskExecutor.getInstance().execute(task, 2);
    }
}
