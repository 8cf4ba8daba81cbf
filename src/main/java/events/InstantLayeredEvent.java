/*
 * Layered ad event whose duration is forced to 0 after parsing.
 */
package events;

public class InstantLayeredEvent extends LayeredAdEvent {

    public InstantLayeredEvent(EventRecord record) {
        super(record);
        duration = 0;
    }
}
