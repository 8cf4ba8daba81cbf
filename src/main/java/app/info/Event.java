/*
 * Holds one stats event row in public mutable fields. Its page type converts to and from the int
 * code it is stored as.
 */
package app.info;

import android.util.Pair;

import java.util.List;

/**
 * One stats event row: built by sdk.stats.StatsManager, stored by app.settings.StatsDatabase and
 * events.AcState, read back by events.EventRecord.
 */
public class Event {

    public enum PageType {
        Custom(0), PageIn(1), PageOut(2), UnhandledException(3);

        public final int value;

        PageType(int value) {
            this.value = value;
        }

        /**
         * Scans the constants one by one, and an unknown code falls back to Custom instead of
         * failing, so a stored value of 7 still comes back as a Custom event.
         */
        public static PageType fromValue(int value) {
            for (PageType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return Custom;
        }
    }

    public String headerId;
    public long id;
    public PageType pageType;
    public long startTs;
    public String name;
    public String pageName;
    public String tag;
    public long value;
    public long duration;
    public List<Pair<String, String>> params;

    public Event(String headerId, long id, PageType pageType, long startTs, String name, String tag,
                 long value, List<Pair<String, String>> params) {
        this.headerId = headerId;
        this.id = id;
        this.pageType = pageType;
        this.startTs = startTs;
        this.name = name;
        // The constructor has no separate page-name parameter, so pageName starts equal to name
        // and differs only once the field is assigned.
        this.pageName = name;
        this.tag = tag;
        this.value = value;
        this.params = params;
    }

    @Override
    public String toString() {
        return "Event{id=" + id + ", name=" + name + ", tag=" + tag + ", type=" + pageType
                + ", ts=" + startTs + ", params=" + params + "}";
    }
}
