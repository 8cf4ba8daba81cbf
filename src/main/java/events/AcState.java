/*
 * Keeps an SQLite table of stats events while the enabled flag is true. onCreate builds the events
 * table with fixed columns plus 32 name/value column pairs, and notifyEvent copies an event's
 * fields and its first params into one row. The singleton helper is made lazily on
 * AppContext.context.
 */
package events;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import java.util.List;

import ad.util.AppContext;
import app.callback.AdUtils;
import app.info.Event;

/**
 * The ad-load self-check store: while enabled (WdrReceiver's "ac_on"), every stats event that
 * ad.sanstats.SanStatsManager records is also kept in the "events" table, one row per event with
 * up to 32 name/value pairs, which EventRecord reads back for app.valvabex.AdEventManager.
 */
public class AcState extends SQLiteOpenHelper {
    /**
     * Volatile so a change made on one thread is seen by event writers on others; null counts as
     * disabled.
     */
    public static volatile Boolean enabled = Boolean.FALSE;
    public static AcState instance;

    public SQLiteDatabase database;

    public AcState(Context context) {
        super(context, "ac_state.db", null, 1);
    }

    /**
     * Synchronized so concurrent first callers share one helper.
     */
    public static synchronized AcState getInstance() {
        if (instance == null) {
            instance = new AcState(AppContext.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " commit_id TEXT, sn INTEGER, type INTEGER, time INTEGER, name TEXT, label TEXT, value INTEGER");
        // Adds TEXT columns name1/value1 through name32/value32.
        for (int i = 1; i <= 32; i++) {
            sql.append(", name").append(i).append(" TEXT, value").append(i).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void notifyEvent(Event event) {
        // Returns before building the row when recording is off, so disabled calls cost only this
        // check.
        if (!Boolean.TRUE.equals(enabled)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("commit_id", event.headerId);
        values.put("sn", event.id);
        values.put("type", event.pageType.value);
        values.put("time", event.startTs);
        values.put("name", event.name);
        values.put("label", event.tag);
        values.put("value", event.value);
        List<Pair<String, String>> params = event.params;
        // Pairs past the 32nd are dropped, and a null params list leaves every pair column null.
        for (int i = 0; params != null && i < params.size() && i < 32; i++) {
            values.put("name" + (i + 1), params.get(i).first);
            values.put("value" + (i + 1), params.get(i).second);
        }
        // Inserts are serialized on the helper. A failed insert is logged with its trace and the
        // event is lost, not retried.
        synchronized (this) {
            try {
                (database = getWritableDatabase()).insert("events", null, values);
            } catch (Exception e) {
                AdUtils.logWarnWithTrace("AD.automator.DB", "#insert failed!", e);
            }
        }
    }
}
