/*
 * Layered ad event with no behaviour beyond LayeredAdEvent's.
 */
package events;

public class BasicLayeredEvent extends LayeredAdEvent {

    public BasicLayeredEvent(EventRecord record) {
        super(record);
    }
}
