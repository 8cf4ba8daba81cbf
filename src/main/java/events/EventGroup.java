/*
 * Named group of ad events whose text form lists every event and marks the group unexpected when
 * any non-null event fails its check.
 */
package events;

import android.text.TextUtils;

import app.callback.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class EventGroup {
    public List<AdEvent> events;
    public long createdAt;
    public String groupBy;
    public String groupName;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(events.isEmpty() ? 16 : 256 * events.size());
        if (TextUtils.isEmpty(groupName)) {
            // An empty groupName is filled in here from createdAt, so the first toString call
            // fixes the name for later calls.
            groupName = AdUtils.formatDate(createdAt, "");
        }
        builder.append("  EventGrouper").append(groupName);
        // An empty list leaves the group marked expected; the loop stops at the first failing
        // event.
        boolean isExpected = true;
        if (events != null && !events.isEmpty()) {
            for (Event event : events) {
                if (event != null && !event.isExpected()) {
                    isExpected = false;
                    break;
                }
            }
        }
        builder.append(", isExpected=").append(isExpected);
        builder.append(", groupBy=").append(groupBy).append('\n');
        if (events != null) {
            for (Event event : events) {
                builder.append("    ").append(event).append(",\n");
            }
        }
        return builder.toString();
    }

    public EventGroup(String groupBy) {
        this.groupBy = groupBy;
        createdAt = System.currentTimeMillis();
        events = new ArrayList<AdEvent>();
    }
}
