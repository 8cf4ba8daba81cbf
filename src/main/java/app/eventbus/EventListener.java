/*
 * Callback a listener implements to receive an event id and its value from the bus.
 */
package app.eventbus;

public interface EventListener {
    void onEvent(String str, Object value);
}
