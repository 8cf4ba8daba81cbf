/*
 * Delivers one named value to every listener in a list, in list order, when run.
 */
package app.eventbus;

import java.util.List;

public class DispatchTask implements Runnable {
    public final List listeners;
    public final String name;
    public final Object value;

    /**
     * Stores the list by reference, so later changes to that list are seen when run executes.
     */
    public DispatchTask(List listeners, String name, Object value) {
        this.listeners = listeners;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        // Each element is cast to EventListener, so a non-listener element throws
        // ClassCastException and stops delivery to the rest.
        for (Object listener : this.listeners) {
            ((EventListener) listener).onEvent(this.name, this.value);
        }
    }
}
