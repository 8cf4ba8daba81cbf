/*
 * Ignores the event name and parameter and, on every event it receives, queues a fresh
 * ReserveDownloadTask on the shared TaskExecutor.
 */
package app.evdador;

import app.eventbus.EventListener;
import app.ads.core.TaskExecutor;

public class NetChangeListener implements EventListener {
    @Override
    public void onEvent(String name, Object param1) {
        TaskExecutor.getInstance().execute(new ReserveDownloadTask(), 2);
    }
}
