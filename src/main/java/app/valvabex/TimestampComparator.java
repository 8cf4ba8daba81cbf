/*
 * Orders event groups by createdAt ascending, so the group holding the earliest event comes first.
 */
package app.valvabex;

import events.EventGroup;

import java.util.Comparator;

public final class TimestampComparator implements Comparator<EventGroup> {
    public static final TimestampComparator INSTANCE = new TimestampComparator();

    @Override
    public int compare(EventGroup group, EventGroup group1) {
        String[] strings = AdEventManager.EVENT_NAMES;
        long t1 = group.createdAt;
        long t2 = group1.createdAt;
        return (t1 == t2) ? 0 : (t1 - t2 > 0 ? 1 : -1);
    }
}
