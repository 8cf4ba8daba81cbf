/*
 * SQLite store of stats rows in san_stats.db, in two tables: session headers keyed by session id,
 * and events that point at a header through header_id. Events are added one at a time and read
 * back oldest first in batches. Each batch groups its events under their header's columns. Once
 * sent, events are deleted up to the batch's last row id, which also drops headers that no event
 * refers to. One shared instance serves all callers, and the db field is reassigned only inside
 * synchronized methods.
 */
package app.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.util.AppContext;
import app.callback.AdUtils;
import app.info.Event;
import app.info.Header;

/**
 * The stats store: the session headers ("headers") and the events waiting for upload ("events").
 * ad.sanstats.SanStatsManager writes them, ad.sanstats.UploadWorker reads and removes them.
 */
public class StatsDatabase extends SQLiteOpenHelper {
    private static final String TAG = "AD.SanStats.DB";

    /**
     * Created lazily by getInstance. The field is public, so reading it directly may still give
     * null.
     */
    public static StatsDatabase instance;

    /**
     * Each method sets this from getWritableDatabase before use; loadHeader relies on loadBatch
     * having set it.
     */
    public SQLiteDatabase db;

    public StatsDatabase(Context context) {
        // Version 1. onUpgrade does nothing, so raising this number alone leaves existing tables
        // as they are.
        super(context, "san_stats.db", null, 1);
    }

    public static synchronized StatsDatabase getInstance() {
        // Uses AppContext.context, so the SDK start must have set it before the first call.
        if (instance == null) {
            instance = new StatsDatabase(AppContext.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing here inserts into this table; toContentValues maps a Header onto these columns,
        // and loadHeader reads them back by session_id.
        db.execSQL("CREATE TABLE headers (session_id TEXT PRIMARY KEY, parent_id TEXT, version INTEGER,"
                + " timezone INTEGER, token TEXT, app_key TEXT, udid TEXT, channel TEXT, version_code INTEGER,"
                + " version_name TEXT, platform TEXT, os_version TEXT, language TEXT, country TEXT,"
                + " vendor TEXT, model TEXT, tag TEXT, wm TEXT)");
        // _id autoincrements and records storage order: loadBatch sorts by it and removeUploaded
        // deletes by it. sn holds the event's own id.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, sn INTEGER, header_id TEXT,"
                + " type INTEGER, time INTEGER, name TEXT, label TEXT, value INTEGER, duration INTEGER,"
                + " params TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Builds a headers row; each key must match a column created in onCreate for the row to be
     * inserted.
     */
    public ContentValues toContentValues(Header header) {
        ContentValues values = new ContentValues();
        values.put("session_id", header.sessionId);
        values.put("parent_id", header.parentId);
        values.put("version", header.version);
        values.put("timezone", header.timezone);
        values.put("token", header.accessToken);
        values.put("app_key", header.appKey);
        values.put("udid", header.udid);
        values.put("channel", header.channel);
        values.put("version_code", header.versionCode);
        values.put("version_name", header.versionName);
        values.put("platform", header.platform);
        values.put("os_version", header.osVersion);
        values.put("language", header.language);
        values.put("country", header.country);
        values.put("vendor", header.vendor);
        values.put("model", header.model);
        values.put("tag", header.tag);
        values.put("wm", header.wm);
        return values;
    }

    /**
     * Exceptions are logged and dropped, so a failed event is not stored and the caller is not
     * told.
     */
    public synchronized void insertEvent(Event event) {
        ContentValues values = new ContentValues();
        values.put("sn", event.id);
        values.put("header_id", event.headerId);
        values.put("type", event.pageType.value);
        values.put("time", event.startTs);
        values.put("name", event.name);
        values.put("label", event.tag);
        values.put("value", event.value);
        values.put("duration", event.duration);
        JSONObject params = new JSONObject();
        try {
            if (event.params != null) {
                for (Pair<String, String> param : event.params) {
                    // A null value is stored as JSONObject.NULL, so the key is kept. When a key
                    // repeats, the later pair's value wins.
                    params.put(param.first, param.second == null ? JSONObject.NULL : param.second);
                }
            }
            values.put("params", params.toString());
            (db = getWritableDatabase()).insert("events", null, values);
        } catch (Exception e) {
            AdUtils.logError(TAG, "add event failed! " + e);
        }
    }

    /** The highest event id stored, 0 when no event is stored. */
    public synchronized long getEventSn() {
        // Any failure is logged and reported as 0, the same value as an empty table.
        try (Cursor cursor = (db = getWritableDatabase()).rawQuery("SELECT MAX(sn) FROM events", null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (Exception e) {
            AdUtils.logError(TAG, "read event sn failed! " + e);
            return 0L;
        }
    }

    /**
     * Returns 0 both for an empty table and for a failed query, so the two cannot be told apart.
     */
    public synchronized int getEventCount() {
        try (Cursor cursor = (db = getWritableDatabase()).rawQuery("SELECT COUNT(*) FROM events", null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            AdUtils.logError(TAG, "count events failed! " + e);
            return 0;
        }
    }

    /**
     * The oldest events, at most max, as {"headers": [header + "events": [...]]} in the order they
     * were stored, with the row id of the last one under "last_id" (-1 when there is none).
     */
    public synchronized JSONObject loadBatch(int max) throws JSONException {
        JSONObject batch = new JSONObject();
        JSONObject byHeader = new JSONObject();
        JSONArray headers = new JSONArray();
        long lastId = -1;
        db = getWritableDatabase();
        // Oldest first by _id, limited to max rows. A max of 0 gives no rows, so the batch has
        // empty headers and last_id -1.
        try (Cursor cursor = db.query("events", null, null, null, null, null, "_id", String.valueOf(max))) {
            while (cursor.moveToNext()) {
                JSONObject event = readRow(cursor);
                // readRow stores integer columns as long, so _id is taken from the row here before
                // it is removed from the output.
                lastId = event.getLong("_id");
                event.remove("_id");
                event.remove("header_id");
                // params is reread as text because readRow already put it as a string; this
                // replaces it with the parsed object. Malformed JSON throws JSONException out of
                // the method.
                String params = cursor.getString(cursor.getColumnIndexOrThrow("params"));
                event.put("params", params == null ? new JSONObject() : new JSONObject(params));
                // header_id is read from the cursor again because it was removed from the event.
                // String.valueOf turns a null id into the key "null".
                String headerId = cursor.getString(cursor.getColumnIndexOrThrow("header_id"));
                // byHeader builds each header's JSON once, so events of one session share a single
                // entry, while headers keeps first-seen order. Example: events for sessions A, B,
                // A yield [A with two events, B with one].
                JSONObject header = byHeader.optJSONObject(String.valueOf(headerId));
                if (header == null) {
                    header = loadHeader(headerId);
                    header.put("events", new JSONArray());
                    byHeader.put(String.valueOf(headerId), header);
                    headers.put(header);
                }
                header.getJSONArray("events").put(event);
            }
        }
        batch.put("headers", headers);
        batch.put("last_id", lastId);
        return batch;
    }

    private JSONObject loadHeader(String sessionId) throws JSONException {
        try (Cursor cursor = db.query("headers", null, "session_id = ?", new String[]{String.valueOf(sessionId)},
                null, null, null)) {
            // An id with no header row still gets a stub header, so its events stay in the batch.
            return cursor.moveToFirst() ? readRow(cursor) : new JSONObject().put("session_id", sessionId);
        }
    }

    private static JSONObject readRow(Cursor cursor) throws JSONException {
        JSONObject row = new JSONObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Integers are stored as long, NULL columns are left out, and other non-null values
            // are read as strings.
            if (cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                row.put(cursor.getColumnName(i), cursor.getLong(i));
            } else if (!cursor.isNull(i)) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        return row;
    }

    /**
     * Removes the uploaded events (row ids up to lastId) and the headers that no stored event
     * names any more, except the current session's.
     */
    public synchronized void removeUploaded(long lastId, String keepSessionId) {
        db = getWritableDatabase();
        // Given the last_id of a batch, this removes that batch and any older rows. A last_id of
        // -1, from an empty batch, removes nothing.
        db.delete("events", "_id <= ?", new String[]{String.valueOf(lastId)});
        // This runs after the event delete, so headers whose last events were just removed go too.
        // keepSessionId spares the live session even when it has no events. The IS NOT NULL filter
        // matters because NOT IN against a list that contains NULL is never true.
        db.delete("headers", "session_id NOT IN (SELECT header_id FROM events WHERE header_id IS NOT NULL)"
                + " AND session_id <> ?", new String[]{String.valueOf(keepSessionId)});
    }
}
