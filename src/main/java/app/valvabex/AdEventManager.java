/*
 * Reads stored ad events from the "events" table, turns each row into a typed event by its name,
 * and groups them by an id chosen by the type argument. Reading is synchronized on the AcState
 * singleton, the same lock EventClearTask uses when it deletes rows. Events are sorted by startTs,
 * then stably re-sorted by startTs2 with name order as the tie-break, and then bucketed; groups
 * come back ordered by their earliest startTs. saveGroups appends a text dump of such a list to
 * the private self_checker file.
 */
package app.valvabex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.util.MathUtils;
import events.AcState;
import events.AdEvent;
import events.BasicLayeredEvent;
import events.Event;
import events.EventGroup;
import events.EventRecord;
import events.InstantLayeredEvent;
import events.LayeredAdEvent;
import events.SimpleAdEvent;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdEventManager {
    /**
     * Used both as query arguments and as the tie-break order in OrderComparator, where a lower
     * index sorts first.
     */
    public static final String[] EVENT_NAMES = {"AD_StartLoad", "AD_RequestHandle_S", "AD_RequestHandle"};

    public static final List<String> EVENT_ORDER = Arrays.asList(AdEventManager.EVENT_NAMES);

    // Loads the stored events and groups them by the id selected by type ("def" for all others).
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<EventGroup> loadGroups(String type) {
        // A null or empty type becomes "et", which is not one of sid, pid or rid, so every event
        // lands in the single "def" group.
        if (TextUtils.isEmpty(type)) type = "et";

        ArrayList<EventGroup> caches = new ArrayList();
        AcState acState = AcState.getInstance();
        ArrayList<EventRecord> records;
        Cursor cursor;
        String[] names = EVENT_NAMES;
        synchronized (acState) {
            records = new ArrayList<>();
            if (names.length != 0) {
                cursor = null;
                StringBuilder selection = new StringBuilder();
                int i = 0;
                // Builds "name = ? or name = ? or name = ?", one placeholder per name, bound to
                // names as selection arguments; when i reaches the length it runs the query and
                // breaks.
                while (true) {
                    if (i >= names.length) {
                        try {
                            SQLiteDatabase db = acState.getWritableDatabase();
                            acState.database = db;
                            // Returns at most 1000 rows, oldest time first.
                            cursor = db.query("events", null, selection.toString(), names, null, null, "time", "1000");

                            for (; cursor.moveToNext(); ) {
                                EventRecord event = EventRecord.fromCursor(cursor);
                                records.add(event);
                            }
                        } catch (Exception ignored) {
                        } finally {
                            // Any query or read failure is swallowed above, leaving records with
                            // whatever rows were read before it.
                            if (cursor != null) {
                                try {
                                    cursor.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        break;
                    }

                    selection.append("name = ?");
                    if (i != names.length - 1) {
                        selection.append(" or ");
                    }
                    ++i;
                }
            }
        }
        ArrayList<Event> recs = null;
        if (records.size() != 0) {
            recs = new ArrayList<>(records.size());
            AdEvent event;
            for (EventRecord record : records) {
                switch (record.name) {
                    case "AD_RequestHandle_S":
                        event = new InstantLayeredEvent(record);
                        break;
                    case "AD_RequestHandle":
                        event = new LayeredAdEvent(record);
                        break;
                    case "AD_StartLoad":
                        event = new SimpleAdEvent(record);
                        break;
                    case "AD_RequestHandleEX":
                        event = new BasicLayeredEvent(record);
                        break;
                    // Names without a matching event type become null and are skipped.
                    default:
                        event = null;
                        break;
                }
                if (event != null) {
                    recs.add(event);
                }
            }
            Collections.sort(recs, SequenceComparator.INSTANCE);
        }
        if (recs == null || recs.isEmpty()) return caches;
        Iterator<Event> iterator = recs.iterator();
        while (iterator.hasNext()) {
            if (!(iterator.next() instanceof AdEvent)) {
                iterator.remove();
            }
        }
        if (recs.isEmpty()) return caches;
        // Collections.sort is stable, so events that tie on startTs2 with names outside
        // EVENT_ORDER keep their startTs order from the first sort.
        Collections.sort(recs, OrderComparator.INSTANCE);
        // Compared case-insensitively, so "PID" acts like "pid".
        boolean sid = "sid".equalsIgnoreCase(type);
        boolean pid = "pid".equalsIgnoreCase(type);
        boolean rid = "rid".equalsIgnoreCase(type);

        HashMap holders = new HashMap();
        for (Event event : recs) {
            String key = "def";
            if (sid || pid || rid) {
                AdEvent eob = (AdEvent) event;

                // pid keys by processId, rid by slotId and sid by requestId.
                if (pid) {
                    key = eob.processId;
                } else if (rid) {
                    key = eob.slotId;
                } else {
                    key = eob.requestId;
                }
            }
            // HashMap accepts a null key, so events whose chosen id is null share one group.
            EventGroup holder = (EventGroup) holders.get(key);
            if (holder == null) {
                // The group name comes from MathUtils.concat applied to type, "_" and the key.
                holder = new EventGroup(MathUtils.concat(type, "_", key));
                holders.put(key, holder);
            }
            AdEvent eventx = (AdEvent) event;
            if (eventx == null) continue;
            if (holder.events == null) {
                holder.events = new ArrayList<>();
            }
            holder.events.add(eventx);
            // Lowers createdAt whenever this event started earlier, so the group tracks its
            // smallest startTs.
            long t = eventx.startTs;
            if (holder.createdAt > t) {
                holder.createdAt = t;
            }
        }

        caches.addAll(holders.values());
        // Earliest group first, using TimestampComparator.
        Collections.sort(caches, TimestampComparator.INSTANCE);
        if (holders.size() != 0) {
            return caches;
        }
        return new ArrayList<>();
    }

    // Appends the groups to the self_checker file (32768 is the append mode).
    @SuppressWarnings("rawtypes")
    public static void saveGroups(Context context, String type, List list) {
        // Presizes the buffer at 256 chars per group, or 16 for an empty list.
        StringBuilder stringBuilder = new StringBuilder(list.isEmpty() ? 16 : list.size() * 256);
        // The output is the type, a newline, "[", each element's toString with no separator,
        // "]\n", then "\r\n"; for type "pid" and two groups this gives "pid\n[g1g2]\n\r\n".
        stringBuilder.append(type).append("\n[");
        for (Object event : list) {
            stringBuilder.append(event);
        }
        stringBuilder.append("]\n");
        String s = stringBuilder.toString();
        try {
            // openFileOutput creates the file in the app's files directory if it is missing.
            FileOutputStream stream = context.openFileOutput("self_checker", 32768);
            try {
                // getBytes encodes with the platform default charset.
                stream.write(s.getBytes());
                stream.write("\r\n".getBytes());
            } catch (Throwable stream2) {
                try {
                    throw stream2;
                } catch (Throwable new_throwable) {
                    // On a write failure the stream is closed, any close failure is added as
                    // suppressed, and the original is rethrown to the outer catch, so saveGroups
                    // never throws Exceptions.
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Throwable old_throwable) {
                            stream2.addSuppressed(old_throwable);
                        }
                    }
                    throw new_throwable;
                }
            }
            if (stream != null) {
                stream.close();
            }
        } catch (Exception ignored) {
        }
    }
}
