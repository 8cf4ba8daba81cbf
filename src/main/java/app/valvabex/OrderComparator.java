/*
 * Orders events by startTs2 ascending, breaking ties by each name's position in EVENT_ORDER.
 */
package app.valvabex;

import events.AdEvent;
import events.Event;

import java.util.Comparator;
import java.util.List;

public final class OrderComparator implements Comparator<Event> {
    public static final OrderComparator INSTANCE = new OrderComparator();

    @Override
    public int compare(Event event, Event event1) {
        String[] strings = AdEventManager.EVENT_NAMES;
        // Both arguments must be AdEvent instances or the cast throws.
        AdEvent ae0 = (AdEvent) event;
        AdEvent ae1 = (AdEvent) event1;
        long t1 = ae0.startTs2 - ae1.startTs2;
        if (t1 == 0) {
            String n1 = event.name;
            String n2 = event1.name;
            List<String> events = AdEventManager.EVENT_ORDER;
            if (events.contains(n1) && events.contains(n2)) {
                // Tie example: "AD_StartLoad" (index 0) against "AD_RequestHandle" (index 2) gives
                // -2, so StartLoad sorts first; if either name is absent from the list they count
                // as equal.
                return events.indexOf(n1) - events.indexOf(n2);
            }
            return 0;
        }
        // Uses the sign of the long difference rather than casting it to int, which could
        // truncate.
        return t1 > 0 ? 1 : -1;
    }
}
