/*
 * Orders events by startTs ascending, returning -1, 0 or 1.
 */
package app.valvabex;

import events.Event;

import java.util.Comparator;

public final class SequenceComparator implements Comparator<Event> {
    public static final SequenceComparator INSTANCE = new SequenceComparator();

    @Override
    public int compare(Event event, Event event1) {
        String[] strings = AdEventManager.EVENT_NAMES;
        long t1 = event.startTs;
        long t2 = event1.startTs;
        return (t1 == t2) ? 0 : (t1 - t2 > 0 ? 1 : -1);
    }
}
