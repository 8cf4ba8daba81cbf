package app.info;

import ad.util.AppContext;
import ad.util.PrefStore;
import app.settings.StatsDatabase;

/**
 * The next stats event id. SanStatsManager seeds it from the stored events or from the
 * "san_stats_settings" preferences; init keeps that preference current before an upload deletes
 * the stored events.
 */
public class EventCounter {
    public static long nextId;

    public static synchronized long nextSequence() {
        return nextId++;
    }

    public static void init(StatsDatabase database) {
        long sn = database.getEventSn();
        synchronized (EventCounter.class) {
            if (nextId <= sn) {
                nextId = sn + 1;
            }
            new PrefStore(AppContext.context, "san_stats_settings").putLong("event_sn", nextId - 1);
        }
    }
}
