/*
 * Keeps two kinds of rows in one SQLite table: downloads of app ads (kind 0, plain AdInfo) and ad
 * records (kind 1, AdRecord). Each row holds its whole object as JSON in data, with record_id, pkg
 * and url copied into columns only so that lookups can filter on them. Every read goes through
 * query, which rebuilds the object of the right class from kind, newest row first. saveRecord
 * updates the row with the same key and inserts only when none matched, so saving the same key
 * twice replaces the row instead of adding one.
 */
package ad.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ad.info.AdInfo;

/**
 * The CPI record store: one row per app ad download and per ad record (the ad's parameters at
 * click time), looked up by package, URL, record id or placement.
 */
public class AdRecordStore extends SQLiteOpenHelper {

    /**
     * Status values that the Dao filters test: 13 means the app is installed, 17 means it has been
     * opened (set by handleActive).
     */
    public static final int STATUS_INSTALLED = 13;
    public static final int STATUS_ACTIVE = 17;

    public static AdRecordStore instance;
    public final Dao dao = new Dao();

    public AdRecordStore(Context context) {
        // The application context is used so the shared instance never holds on to an Activity.
        super(context.getApplicationContext(), "ad_records.db", null, 1);
    }

    public static synchronized AdRecordStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdRecordStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // kind tells the two row types apart; the other columns exist only for WHERE clauses,
        // while data carries every field.
        db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_id TEXT, pkg TEXT, url TEXT, kind INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public class Dao {
        /** Downloads whose app has not been opened yet. */
        public List<AdInfo> queryPendingRecords(SQLiteDatabase db) {
            List<AdInfo> list = new ArrayList<>();
            // Pending means any status except 17, so installed (13) downloads still count here.
            for (AdInfo info : query(db, "kind = 0", new String[0])) {
                if (info.status != STATUS_ACTIVE) {
                    list.add(info);
                }
            }
            return list;
        }

        public List<AdInfo> queryInstalledRecords(SQLiteDatabase db) {
            List<AdInfo> list = new ArrayList<>();
            for (AdInfo info : query(db, "kind = 0", new String[0])) {
                if (info.status == STATUS_INSTALLED) {
                    list.add(info);
                }
            }
            return list;
        }
    }

    /**
     * The caller passes the database, so the Dao methods can share a connection the caller already
     * opened.
     */
    public List<AdInfo> query(SQLiteDatabase db, String where, String[] args) {
        List<AdInfo> list = new ArrayList<>();
        // Rows come back newest first by _id, so the first match in the finders is the most
        // recently inserted row; an update keeps its row's _id and its place.
        try (Cursor c = db.query("records", new String[]{"kind", "data"}, where, args, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                JSONObject json = new JSONObject(c.getString(1));
                // The kind column picks the class to rebuild; the (AdRecord) casts in the finders
                // depend on kind 1 rows being built here with a new AdRecord.
                list.add(c.getInt(0) == 1 ? AdInfo.fromJson(json, new AdRecord()) : AdInfo.fromJson(json));
            }
        } catch (Exception e) {
        }
        // If reading fails (for example, data that is not valid JSON), the rows collected before
        // the failure are still returned, or an empty list if the first row failed.
        return list;
    }

    private AdRecord firstRecord(String where, String... args) {
        // The caller's condition is appended after kind = 1, so only ad records are searched, and
        // the newest match is returned.
        for (AdInfo info : query(getReadableDatabase(), "kind = 1 AND " + where, args)) {
            return (AdRecord) info;
        }
        return null;
    }

    /** The download of pkg from url (any URL when url is empty). */
    public AdInfo findAdInfo(String pkg, String url) {
        // A null or empty url drops the url condition, so the newest download of pkg from any URL
        // is returned.
        List<AdInfo> list = TextUtils.isEmpty(url)
                ? query(getReadableDatabase(), "kind = 0 AND pkg = ?", new String[]{pkg})
                : query(getReadableDatabase(), "kind = 0 AND pkg = ? AND url = ?", new String[]{pkg, url});
        return list.isEmpty() ? null : list.get(0);
    }

    /** The record with this id (record id, ad id or source) within this package or placement. */
    public AdRecord findRecord(String id, String scope) {
        for (AdInfo info : query(getReadableDatabase(), "kind = 1", new String[0])) {
            // TextUtils.equals treats two nulls as equal, so a null id matches a record whose
            // recordId, adId or source is null.
            boolean idMatch = TextUtils.equals(id, info.recordId) || TextUtils.equals(id, info.adId) || TextUtils.equals(id, info.source);
            if (idMatch && (TextUtils.equals(scope, info.packageName) || TextUtils.equals(scope, info.placementId))) {
                return (AdRecord) info;
            }
        }
        return null;
    }

    public AdRecord findRecordByPackage(String pkg) {
        return firstRecord("pkg = ?", pkg);
    }

    public AdRecord findRecordByUrl(String url, String pkg) {
        return firstRecord("url = ? AND pkg = ?", url, pkg);
    }

    /** The record of the ad shown in this placement. */
    public AdRecord find(String placementId) {
        for (AdInfo info : query(getReadableDatabase(), "kind = 1", new String[0])) {
            if (TextUtils.equals(placementId, info.placementId)) {
                return (AdRecord) info;
            }
        }
        return null;
    }

    public AdRecord createRecord(String source) {
        AdRecord record = new AdRecord();
        // The random UUID is the record's key in saveRecord; nothing is stored until saveRecord is
        // called.
        record.recordId = UUID.randomUUID().toString();
        record.source = source;
        record.time = System.currentTimeMillis();
        return record;
    }

    /** Inserts the record or download, or replaces the stored one with the same key. */
    public synchronized void saveRecord(AdInfo info) {
        int kind = info instanceof AdRecord ? 1 : 0;
        ContentValues values = new ContentValues();
        values.put("record_id", info.recordId);
        values.put("pkg", info.packageName);
        values.put("url", info.url);
        values.put("kind", kind);
        values.put("data", info.toJson().toString());
        SQLiteDatabase db = getWritableDatabase();
        // A record with an id is updated by record_id; anything else is updated by pkg and url
        // among download rows.
        int n = kind == 1 && info.recordId != null
                ? db.update("records", values, "kind = 1 AND record_id = ?", new String[]{info.recordId})
                : db.update("records", values, "kind = 0 AND pkg = ? AND url = ?", new String[]{String.valueOf(info.packageName), String.valueOf(info.url)});
        // No row matched, so this is the first save of this key.
        if (n == 0) {
            db.insert("records", null, values);
        }
    }

    public void remove(String pkg) {
        // Deletes rows of both kinds for the package.
        getWritableDatabase().delete("records", "pkg = ?", new String[]{pkg});
    }

    /** The app of pkg was opened: its downloads become active. */
    public void handleActive(String pkg) {
        for (AdInfo info : query(getReadableDatabase(), "kind = 0 AND pkg = ?", new String[]{pkg})) {
            info.isActive = true;
            info.status = STATUS_ACTIVE;
            // saveRecord finds each download by pkg and url and updates it in place, so these
            // downloads drop out of queryPendingRecords.
            saveRecord(info);
        }
    }
}
