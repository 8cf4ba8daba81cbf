/*
 * Persists one row per creative URL in the SQLite table source_record, through a lazily made
 * process-wide instance built on the app context. save writes a whole record and replaces any row
 * with the same URL, and findTask reads it back. The expiry pair selects or deletes rows whose
 * creation time plus lifetime lies before the current clock. The public methods are synchronized
 * on the instance, so reads and writes through it do not interleave. rootPath is fixed at
 * construction to the external files folder, or to the internal one when there is none.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

import ad.util.AppContext;
import app.download.model.DownloadTask;
import app.download.model.MediaType;
import app.resource.AdResource;

/**
 * The records of the creative downloads (source_record in "source_cache.db"), one per URL: state,
 * saved file, retry priority, times and size. rootPath is the folder the SDK keeps its files in.
 */
public class CacheManager extends SQLiteOpenHelper {

    /**
     * Set by getInstance on first use; AppContext.context must already hold a context by then.
     */
    public static CacheManager instance;

    public final AdResource rootPath;

    public CacheManager(Context context) {
        super(context, "source_cache.db", null, 1);
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files folder takes over.
        rootPath = AdResource.of((dir != null ? dir : context.getFilesDir()).getAbsolutePath());
    }

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(AppContext.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, which lets save replace a record instead of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS source_record (url TEXT PRIMARY KEY, status INTEGER, save_path TEXT,"
                + " create_time INTEGER, expire_time INTEGER, priority INTEGER, type TEXT, total_bytes INTEGER,"
                + " downloaded_bytes INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized DownloadTask findTask(String url) {
        // Because url is the primary key the list holds at most one record; null means none is
        // stored.
        ArrayList<DownloadTask> records = query("url = ?", new String[]{url});
        return records.isEmpty() ? null : records.get(0);
    }

    public synchronized void save(DownloadTask record) {
        ContentValues values = new ContentValues();
        values.put("url", record.url);
        values.put("status", record.status.code);
        values.put("save_path", record.savePath);
        values.put("create_time", record.createTime);
        values.put("expire_time", record.expireTime);
        values.put("priority", record.priority);
        // A null type is stored as SQL NULL, and MediaType.fromValue gets that null back when the
        // row is read.
        values.put("type", record.type == null ? null : record.type.value);
        values.put("total_bytes", record.totalBytes);
        values.put("downloaded_bytes", record.downloadedBytes);
        // CONFLICT_REPLACE deletes the row with the same url and inserts this one, so every column
        // comes from record.
        getWritableDatabase().insertWithOnConflict("source_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Records whose lifetime (expire time after their creation) has passed. */
    public synchronized ArrayList<DownloadTask> getExpiredRecords() {
        String now = String.valueOf(System.currentTimeMillis());
        // Rows with expire_time 0 or less never expire. Example: a row created at 1000 with
        // lifetime 500 is expired once now is 1501 or later. The clock goes in as a string
        // argument, hence the CAST to compare it as a number.
        return query("expire_time > 0 AND create_time + expire_time < CAST(? AS INTEGER)", new String[]{now});
    }

    public synchronized void deleteExpiredRecords() {
        String now = String.valueOf(System.currentTimeMillis());
        // Same condition as getExpiredRecords, evaluated against a fresh clock reading.
        getWritableDatabase().delete("source_record", "expire_time > 0 AND create_time + expire_time < CAST(? AS INTEGER)", new String[]{now});
    }

    private ArrayList<DownloadTask> query(String selection, String[] args) {
        ArrayList<DownloadTask> records = new ArrayList<>();
        // try-with-resources closes the cursor even when a column is missing and
        // getColumnIndexOrThrow throws.
        try (Cursor cursor = getReadableDatabase().query("source_record", null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                DownloadTask record = new DownloadTask();
                record.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                DownloadTask.TaskStatus status = DownloadTask.TaskStatus.statusByCode.get(
                        cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                // A status code with no entry in statusByCode maps to UNKOWN instead of leaving
                // status null.
                record.status = status == null ? DownloadTask.TaskStatus.UNKOWN : status;
                record.savePath = cursor.getString(cursor.getColumnIndexOrThrow("save_path"));
                record.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
                record.expireTime = cursor.getLong(cursor.getColumnIndexOrThrow("expire_time"));
                record.priority = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                record.type = MediaType.fromValue(cursor.getString(cursor.getColumnIndexOrThrow("type")));
                record.totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
                record.downloadedBytes = cursor.getLong(cursor.getColumnIndexOrThrow("downloaded_bytes"));
                records.add(record);
            }
        }
        return records;
    }
}
