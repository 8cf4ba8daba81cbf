/*
 * Stores captured notifications and an app-to-sector table in an on-device SQLite database, and
 * offers insert, query, update and delete calls for both tables. A lazily created shared instance
 * from getDatabaseHelper holds one SQLiteDatabase in the db field. Most public methods first call
 * openDB() or openDBtoWrite(), which open that connection only when isAvailable() reports it
 * closed, and then reuse it on later calls. Most methods catch their own exceptions and turn a
 * failure or a closed database into an empty list, 0 or false instead of throwing. Rows are read
 * back by column position, so the column order created in onCreate must match the cursor indexes
 * used to build NotificationItem and AppList objects.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import timemachine.timeunknown.settingpast.status_saver_kotlin.model.AppList;
import timemachine.timeunknown.settingpast.status_saver_kotlin.notification.NotificationItem;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.CommonUtility;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.SaverConstants;

/**
 * Database helper for the notification and package tables. All the query and write methods share
 * the db field, so callers should use the single instance that getDatabaseHelper returns.
 */
@Keep
public class SQLiteDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this value makes the platform call onUpgrade on an existing database, passing its
     * old version; the only upgrade step here runs for versions below 3.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "StatusSaverDB";
    private static final String TABLE_NAME_PACKAGE = "InstalledPackages";
    private static final String TABLE_NAME_NOTI = "Notifications";

    /**
     * Column names; id and package exist in both tables, and the remaining columns belong to one
     * table or the other.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_DATE = "date";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_NAME = "name";
    private static final String KEY_SECTOR = "sector";
    private static final String KEY_NOTI_ID = "notiId";
    private static final String KEY_IS_READ = "read";
    private static final String KEY_IS_STAR = "star";
    private static final String KEY_SSYNC = "sync";

    /**
     * Upgrade statements that append notiId, star and read to the notification table. star and
     * read get a default of "0", so rows that existed before the upgrade count as not starred and
     * unread.
     */
    private static final String DATABASE_ALTER_TEAM_1 = "ALTER TABLE " + TABLE_NAME_NOTI + " ADD COLUMN " + KEY_NOTI_ID + " TEXT;";
    private static final String DATABASE_ALTER_TEAM_2 = "ALTER TABLE " + TABLE_NAME_NOTI + " ADD COLUMN " + KEY_IS_STAR + " TEXT DEFAULT \"0\";";
    private static final String DATABASE_ALTER_TEAM_3 = "ALTER TABLE " + TABLE_NAME_NOTI + " ADD COLUMN " + KEY_IS_READ + " TEXT DEFAULT \"0\";";

    /**
     * Projection used only by getNotifications; its order fixes the cursor indexes read there.
     */
    private static final String[] COLUMNS_noti = {KEY_ID, KEY_DATE, KEY_PACKAGE, KEY_TITLE, KEY_CONTENT};
    /**
     * Shared instance returned by getDatabaseHelper; it is created on the first call and kept for
     * the life of the process.
     */
    private static SQLiteDatabaseHandler databaseHelper;
    /**
     * Chooses between openDBtoWrite() and openDB() in the read and delete methods. Only false is
     * ever assigned to it in this class, so those methods take the openDB() path.
     */
    private static boolean dbIsInWALMode = false;
    /**
     * Set back to zero whenever a method finds the database closed; nothing in this class raises
     * it.
     */
    private final AtomicInteger mOpenCounter = new AtomicInteger();
    private final Context mContext;
    /**
     * Connection shared by every method except getNotifications and deleteOne, which fetch their
     * own. It stays null until the first open succeeds. If it is still null when a method calls
     * db.isOpen(), the NullPointerException lands in that method's catch and produces its empty or
     * zero result.
     */
    private SQLiteDatabase db;

    /**
     * Resets the shared WAL flag to false on every construction, so a new helper always starts on
     * the openDB() path.
     */
    public SQLiteDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        dbIsInWALMode = false;
        this.mContext = context;
    }

    /**
     * Lazily creates the shared helper from the first context passed in. Later calls return that
     * same instance and ignore their context argument.
     */
    public static SQLiteDatabaseHandler getDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new SQLiteDatabaseHandler(context);
        }

        return databaseHelper;
    }

    /**
     * Sets the shared flag so that the read and delete methods use openDB() instead of
     * openDBtoWrite().
     */
    public static void disableWALMode() {
        dbIsInWALMode = false;
    }

    /**
     * Opens the shared connection through getReadableDatabase() only when none is open; an open
     * connection, even one opened for writing, is kept as it is. Exceptions are printed and
     * swallowed, leaving db unchanged, so callers must cope with a null or closed db.
     */
    private void openDB() {
        try {
            if (!isAvailable()) {
                db = this.getReadableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Works like openDB() but goes through getWritableDatabase(). It also skips the open when
     * isAvailable() is true, so it does not reopen a connection that openDB() already opened; the
     * helper's readable connection is normally the same writable database.
     */
    private void openDBtoWrite() {
        try {
            if (!isAvailable()) {

                db = this.getWritableDatabase();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void closeDataBaseConnection() {
        // The connection stays open and is reused by openDB()/openDBtoWrite().
    }

    /**
     * Creates both tables on a fresh install. The notification columns are, in order, id, date,
     * package, title, content, image, sync, notiId, star and read, which is the order that cursor
     * indexes 0 to 9 rely on elsewhere. star and read have no default here, so writers must set
     * them; addNotifications stores "0" for both.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_ALARM_TABLE = "CREATE TABLE " + TABLE_NAME_NOTI + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + KEY_DATE + " TEXT" +
                ", " + KEY_PACKAGE + " TEXT" +
                ", " + KEY_TITLE + " TEXT" +
                ", " + KEY_CONTENT + " TEXT" +
                "," + "image" + " TEXT" +
                "," + KEY_SSYNC + " TEXT " +
                "," + KEY_NOTI_ID + " TEXT " +
                "," + KEY_IS_STAR + " TEXT " +
                "," + KEY_IS_READ + " TEXT )";

        db.execSQL(CREATE_ALARM_TABLE);

        // Package table columns are id, name, package, sector and sync, read by indexes 0 to 4.
        // The UNIQUE constraint on package is what makes the CONFLICT_IGNORE inserts in
        // addPackages and addPackagesUnsync skip a second row for the same package.
        String INSTALLED_PACKAGE_TABLE = "CREATE TABLE " + TABLE_NAME_PACKAGE + " ( " +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + KEY_NAME + " TEXT" +
                ", " + KEY_PACKAGE + " TEXT" +
                ", " + KEY_SECTOR + " TEXT" +
                "," + KEY_SSYNC + " TEXT" +
                ",UNIQUE" + "(" + KEY_PACKAGE + ")" + ")";
        db.execSQL(INSTALLED_PACKAGE_TABLE);
    }

    /**
     * Brings databases older than version 3 up to the current notification schema by appending
     * three columns; the package table is left unchanged. Running these statements on a version-3
     * database would fail with a duplicate column, and the oldVersion check prevents that.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < 3) {
            db.execSQL(DATABASE_ALTER_TEAM_1);
            db.execSQL(DATABASE_ALTER_TEAM_2);
            db.execSQL(DATABASE_ALTER_TEAM_3);
        }

    }

    /**
     * Inserts one notification inside a transaction and returns the new row id. The sync flag is
     * "1" when the trimmed package name is in SaverConstants.SOCIAL_TAB_PACKAGES and "0"
     * otherwise. As a result, those rows never appear in allUnsyncNotifications, and
     * deleteAllSyncNotifications removes them. The image column is stored as an empty string, and
     * star and read start at "0". Returns 0 when the database is closed or an exception is thrown;
     * with CONFLICT_IGNORE the platform returns -1 when the row is not inserted.
     */
    public long addNotifications(NotificationItem notifications) {

        try {
            openDBtoWrite();
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(KEY_DATE, notifications.getNotiDate());
                values.put(KEY_PACKAGE, notifications.getAppPackageName());
                values.put(KEY_TITLE, notifications.getNotiTitle());
                values.put(KEY_CONTENT, notifications.getNotiContent());
                values.put("image", "");
                // Only the membership test uses the trimmed name. For example, " x " is compared
                // as "x", but the untrimmed " x " is what gets stored in the package column.
                if (Arrays.asList(SaverConstants.SOCIAL_TAB_PACKAGES).contains(notifications.getAppPackageName().trim())) {
                    values.put(KEY_SSYNC, "1");
                } else {
                    values.put(KEY_SSYNC, "0");
                }
                values.put(KEY_NOTI_ID, notifications.getNotiId());
                values.put(KEY_IS_STAR, "0");
                values.put(KEY_IS_READ, "0");
                long id = 0;
                // setTransactionSuccessful is reached only when the insert does not throw.
                // Otherwise, endTransaction in the finally block rolls the insert back and 0 is
                // returned.
                try {
                    id = db.insertWithOnConflict(TABLE_NAME_NOTI, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.d("TAG", " failure addNotifications " + e.getMessage());
                    id = 0;
                } finally {
                    db.endTransaction();
                }

                return id;
            } else {
                // Closed connection: the counter is reset, and 0 tells the caller nothing was
                // stored.
                mOpenCounter.set(0);
                return 0;
            }
        } catch (Exception e) {
            return 0;

        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Returns every notification row in table order, mapped by position into NotificationItem
     * objects, with the image column going to setIcon. An empty table, a closed database or any
     * exception gives a new empty ArrayList; otherwise the filled LinkedList is returned. The
     * cursor is closed by try-with-resources on every path.
     */
    public List<NotificationItem> allNotifications() {
        LinkedList<NotificationItem> notifications = new LinkedList<NotificationItem>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        try {
            if (db.isOpen()) {
                String query = "SELECT * FROM " + TABLE_NAME_NOTI;
                // The empty String array binds no arguments, because the query has no
                // placeholders.
                try (Cursor cursor = db.rawQuery(query, new String[]{})) {
                // This first moveToFirst only handles the empty result. The second call
                // repositions on row 0, so the do-while always starts at the first row.
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }

                if (cursor.moveToFirst()) {
                    do {
                        NotificationItem notification = new NotificationItem();
                        notification.setId(cursor.getInt(0));
                        notification.setNotiDate(cursor.getString(1));
                        notification.setAppPackageName(cursor.getString(2));
                        notification.setNotiTitle(cursor.getString(3));
                        notification.setNotiContent(cursor.getString(4));
                        notification.setIcon(cursor.getString(5));
                        notification.setSync(cursor.getString(6));
                        notification.setNotiId(cursor.getString(7));
                        notification.setIsStar(cursor.getString(8));
                        notification.setIsRead(cursor.getString(9));

                        notifications.add(notification);

                    } while (cursor.moveToNext());
                }
                return notifications;
                }
            } else {
                mOpenCounter.set(0);
                return new ArrayList<NotificationItem>();
            }
        } catch (Exception e) {
            return new ArrayList<NotificationItem>();
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Returns the number of notification rows using count(*), or 0 when the database is closed or
     * the query throws. The aggregate yields a single row, so the loop reads exactly one value.
     */
    public int allNotificationsCount() {
        LinkedList<NotificationItem> notifications = new LinkedList<NotificationItem>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        int count = 0;
        try {
            if (db.isOpen()) {
                String query = "SELECT count(*) FROM " + TABLE_NAME_NOTI;
                try (Cursor cursor = db.rawQuery(query, new String[]{})) {
                if (!cursor.moveToFirst()) {
                    return 0;
                }

                if (cursor.moveToFirst()) {
                    do {

                        count = cursor.getInt(0);

                    } while (cursor.moveToNext());
                }
                return count;
                }
            } else {
                mOpenCounter.set(0);
                return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            closeDataBaseConnection();
        }
    }

    // The package list is fixed in the query; the argument is not used.
    public int allUnreadNotificationsCount(String[] packages) {
        LinkedList<NotificationItem> notifications = new LinkedList<NotificationItem>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        int count = 0;
        try {
            if (db.isOpen()) {
                // read is a TEXT column, so SQLite converts the literal 0 to '0' before comparing.
                // Rows holding "0" match, and rows whose read is null do not. Example: three rows
                // for a listed package with read values "0", "1" and "0" give a count of 2.
                String query = "SELECT count(*) FROM " + TABLE_NAME_NOTI + " WHERE read== 0 AND package IN "
                        + "('com.whatsapp','com.facebook.katana','com.facebook.orca','com.instagram.android',"
                        + "'com.twitter.android','org.thoughtcrime.securesms','org.telegram.messenger')";
                try (Cursor cursor = db.rawQuery(query, new String[]{})) {
                if (!cursor.moveToFirst()) {
                    return 0;
                }

                if (cursor.moveToFirst()) {
                    do {

                        count = cursor.getInt(0);

                    } while (cursor.moveToNext());
                }
                return count;
                }
            } else {
                mOpenCounter.set(0);
                return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Returns the notifications whose package column equals the title argument, newest date first.
     * Because date is TEXT, ORDER BY compares strings: in descending order "999" comes before
     * "1000". The order therefore follows the numbers only while all dates have the same number of
     * digits. Returns an empty list when nothing matches, the database is closed or an exception
     * is thrown.
     */
    public List<NotificationItem> allSectorWiseNotifications(String title) {
        LinkedList<NotificationItem> notifications = new LinkedList<NotificationItem>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        try {
            if (db.isOpen()) {
                String query =
                        "SELECT * FROM " + TABLE_NAME_NOTI + " WHERE package"
                                + "==?" + " ORDER BY date Desc";
                // title is bound as a parameter, so its text is compared as a value and never
                // parsed as SQL.
                try (Cursor cursor = db.rawQuery(query, new String[]{title})) {
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }

                if (cursor.moveToFirst()) {
                    do {
                        NotificationItem notification = new NotificationItem();
                        notification.setId(cursor.getInt(0));
                        notification.setNotiDate(cursor.getString(1));
                        notification.setAppPackageName(cursor.getString(2));
                        notification.setNotiTitle(cursor.getString(3));
                        notification.setNotiContent(cursor.getString(4));
                        notification.setIcon(cursor.getString(5));
                        notification.setSync(cursor.getString(6));
                        notification.setNotiId(cursor.getString(7));
                        notification.setIsStar(cursor.getString(8));
                        notification.setIsRead(cursor.getString(9));
                        notifications.add(notification);

                    } while (cursor.moveToNext());
                }
                return notifications;
                }
            } else {
                mOpenCounter.set(0);
                return new ArrayList<NotificationItem>();
            }
        } catch (Exception e) {
            return new ArrayList<NotificationItem>();
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Same as allSectorWiseNotifications, but keeps only rows whose star is "1"; the TEXT column
     * makes the literal 1 compare as '1'. The placeholder is followed directly by AND without a
     * space, which SQLite still reads as two separate tokens.
     */
    public List<NotificationItem> allSectorWiseNotificationsFavs(String title) {
        LinkedList<NotificationItem> notifications = new LinkedList<NotificationItem>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        try {
            if (db.isOpen()) {
                String query =
                        "SELECT * FROM " + TABLE_NAME_NOTI + " WHERE package"
                                + "==?" + "AND star == 1" + " ORDER BY date Desc";
                try (Cursor cursor = db.rawQuery(query, new String[]{title})) {
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }

                if (cursor.moveToFirst()) {
                    do {
                        NotificationItem notification = new NotificationItem();
                        notification.setId(cursor.getInt(0));
                        notification.setNotiDate(cursor.getString(1));
                        notification.setAppPackageName(cursor.getString(2));
                        notification.setNotiTitle(cursor.getString(3));
                        notification.setNotiContent(cursor.getString(4));
                        notification.setIcon(cursor.getString(5));
                        notification.setSync(cursor.getString(6));
                        notification.setNotiId(cursor.getString(7));
                        notification.setIsStar(cursor.getString(8));
                        notification.setIsRead(cursor.getString(9));
                        notifications.add(notification);

                    } while (cursor.moveToNext());
                }
                return notifications;
                }
            } else {
                mOpenCounter.set(0);
                return new ArrayList<NotificationItem>();
            }
        } catch (Exception e) {
            return new ArrayList<NotificationItem>();
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Returns each distinct value of the package column, in the order first seen while scanning
     * the whole table. Duplicates are filtered with LinkedList.contains, a linear search per row,
     * so the cost grows with rows times distinct packages. A null package is kept once, like any
     * other value.
     */
    public List<String> getDistinctPackages() {
        LinkedList<String> notifications = new LinkedList<String>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        try {
            if (db.isOpen()) {
                String query = "SELECT * FROM " + TABLE_NAME_NOTI;
                Cursor cursor = db.rawQuery(query, null);
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }

                if (cursor.moveToFirst()) {
                    do {

                        if (!notifications.contains(cursor.getString(2))) {
                            notifications.add(cursor.getString(2));
                        }


                    } while (cursor.moveToNext());
                }
                return notifications;
            } else {
                mOpenCounter.set(0);
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Deletes every notification row through the shared connection and returns the value from
     * SQLiteDatabase.delete. Returns 0 when the database is closed or the call throws.
     */
    public long deleteAllNotfications() {
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        long itemID = 0;
        try {
            if (db.isOpen()) {
                itemID = db.delete(TABLE_NAME_NOTI, null, null);
                return itemID;
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Deletes notifications whose date lies strictly between dateStart and dateEnd. CAST gives the
     * left side NUMERIC affinity, so SQLite converts the bound string arguments to numbers before
     * comparing. Example: dateStart "100" and dateEnd "200" delete dates 150 and 199 but keep 100
     * and 200. Returns the number of deleted rows, or 0 when the database is closed or the call
     * throws.
     */
    public long deleteRangeWiseNotification(String dateStart, String dateEnd) {

        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        long itemID = -1;
        try {
            if (db.isOpen()) {
                String whereClause = "(cast(" + KEY_DATE + " as NUMERIC)) > ? AND (cast(" + KEY_DATE + " as NUMERIC))  < ?";
                String[] whereArgs = new String[]{
                        dateStart, dateEnd
                };


                itemID = db.delete(TABLE_NAME_NOTI, whereClause, whereArgs);

            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDataBaseConnection();
        }
        return itemID;

    }


    /**
     * Deletes every notification whose sync column is "1". That covers rows flagged at insert time
     * for SOCIAL_TAB_PACKAGES packages and rows later set to "1" by updateNotiAsSync or
     * updateNotiAsSync2. Returns the deleted count, or 0 on a closed database or an exception.
     */
    public long deleteAllSyncNotifications() {

        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        long itemID = -1;
        try {
            if (db.isOpen()) {
                String whereClause = KEY_SSYNC + " = ?";
                String[] whereArgs = new String[]{
                        "1"
                };


                itemID = db.delete(TABLE_NAME_NOTI, whereClause, whereArgs);

            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDataBaseConnection();
        }
        return itemID;

    }

    /**
     * Deletes the notification with the given id. The id column is INTEGER, so SQLite converts the
     * bound string "5" and it matches id 5. Because id is the primary key, the result is 1 when
     * the row existed and 0 otherwise, including on a closed database or an exception.
     */
    public long deleteIDWiseNotifications(String itemId) {

        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        long itemID = -1;
        try {
            if (db.isOpen()) {
                String whereClause = KEY_ID + " = ?";
                String[] whereArgs = new String[]{
                        itemId,
                };


                itemID = db.delete(TABLE_NAME_NOTI, whereClause, whereArgs);

            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeDataBaseConnection();
        }
        return itemID;

    }


    /**
     * Only the five columns in COLUMNS_noti are fetched, so index 1 is date and index 4 is
     * content, and the id is never set on the result. If no row matches, the result is null.
     */
    public NotificationItem getNotifications(int id) {

        // Uses its own database reference rather than the db field and has no catch, so an open
        // failure or a query error reaches the caller. The cursor is still closed by
        // try-with-resources.
        SQLiteDatabase db = this.getReadableDatabase();

        try (Cursor cursor =
                db.query(TABLE_NAME_NOTI, // a. table
                        COLUMNS_noti, // b. column names
                        " id = ?", // c. selections
                        new String[]{String.valueOf(id)}, // d. selections args
                        null, // e. group by
                        null, // f. having
                        null, // g. order by
                        null)) { // h. limit

        if (cursor == null || !cursor.moveToFirst()) {
            return null;
        }
        NotificationItem notification = new NotificationItem();
        notification.setNotiDate(cursor.getString(1));
        notification.setAppPackageName(cursor.getString(2));
        notification.setNotiTitle(cursor.getString(3));
        notification.setNotiContent(cursor.getString(4));
        return notification;
        }
    }

    /**
     * Sets the sector of the package-table row that matches the trimmed packageName and marks that
     * row's sync as "1". Returns true whenever the update statement runs, even if no row matched.
     * Returns false when the database is closed or an exception is thrown, in which case the inner
     * finally rolls the update back.
     */
    public boolean updatePackage(String sectorName, String packageName) {

        try {
            openDBtoWrite();
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(KEY_SECTOR, sectorName.trim());
                values.put(KEY_SSYNC, "1");
                try {
                    db.update(TABLE_NAME_PACKAGE, values, KEY_PACKAGE + "=?",
                            new String[]{String.valueOf(packageName.trim())});
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.d("TAG", " failure updatePackage " + e.getMessage());
                    return false;
                } finally {
                    db.endTransaction();

                }

                return true;
            } else {
                mOpenCounter.set(0);
                return false;
            }
        } catch (Exception e) {

            return false;
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Writes notiStatus into the sync column of the notification with the given id. "0" puts the
     * row back into allUnsyncNotifications, and "1" makes deleteAllSyncNotifications remove it. As
     * with updatePackage, true means the statement ran, not that a row changed.
     */
    public boolean updateNotiAsSync(String notiStatus, int id) {

        try {
            openDBtoWrite();
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(KEY_SSYNC, notiStatus);
                try {
                    db.update(TABLE_NAME_NOTI, values, "id=?", new String[]{String.valueOf(id)});
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.d("TAG", " failure updatePackage " + e.getMessage());
                    return false;
                } finally {
                    db.endTransaction();

                }

                return true;
            } else {
                mOpenCounter.set(0);
                return false;
            }
        } catch (Exception e) {

            return false;
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Marks one or more notifications as synced in a single statement. notiID is inserted inside
     * IN ( ) unchanged, so it must be one id or a comma-separated list of numeric ids. For
     * example, "4,9,12" sets sync to '1' on ids 4, 9 and 12. A malformed list makes execSQL throw,
     * and the method returns false after rolling back.
     */
    public boolean updateNotiAsSync2(String notiID) {

        try {
            openDBtoWrite();
            if (db.isOpen()) {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put(KEY_SSYNC, "1");
                // String.valueOf turns a null notiID into the text "null", which gives IN (null).
                // That matches no row, so the method still returns true.
                String ids = String.valueOf(notiID);
                try {

                    String query = "UPDATE " + TABLE_NAME_NOTI + " SET " + KEY_SSYNC + " = '1' WHERE " + KEY_ID + " IN (" + ids + ")";
                    db.execSQL(query);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.d("TAG", " failure updatePackage " + e.getMessage());
                    return false;
                } finally {
                    db.endTransaction();

                }

                return true;
            } else {
                mOpenCounter.set(0);
                return false;
            }
        } catch (Exception e) {

            return false;
        } finally {
            closeDataBaseConnection();
        }
    }
    /**
     * Follows the same pattern as updateNotiAsSync2 but sets read to '1', which removes those rows
     * from allUnreadNotificationsCount. notiID uses the same comma-separated id format, and a
     * malformed list returns false after rollback.
     */
    public boolean updateNotiAsRead(String notiID) {

        try {
            openDBtoWrite();
            if (db.isOpen()) {
                db.beginTransaction();
                String ids = String.valueOf(notiID);
                try {

                    String query = "UPDATE " + TABLE_NAME_NOTI + " SET " + KEY_IS_READ + " = '1' WHERE " + KEY_ID + " IN (" + ids + ")";
                    db.execSQL(query);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.d("TAG", " failure updatePackage " + e.getMessage());
                    return false;
                } finally {
                    db.endTransaction();

                }

                return true;
            } else {
                mOpenCounter.set(0);
                return false;
            }
        } catch (Exception e) {

            return false;
        } finally {
            closeDataBaseConnection();
        }
    }
    /**
     * Sets star to status for the ids listed in notiID, using the same comma-separated id format
     * as updateNotiAsSync2. Storing "1" makes the rows appear in allSectorWiseNotificationsFavs;
     * any other value removes them from it. String.valueOf turns a null status into the text
     * "null", which is then stored.
     */
    public boolean updateNotiAsStar(String notiID,String status) {

        try {
            openDBtoWrite();
            if (db.isOpen()) {
                db.beginTransaction();
                String ids = String.valueOf(notiID);
                // Quotes are doubled so the value cannot end the SQL string literal.
                String safeStatus = String.valueOf(status).replace("'", "''");
                try {

                    String query = "UPDATE " + TABLE_NAME_NOTI + " SET " + KEY_IS_STAR + " = '"+safeStatus+"' WHERE " + KEY_ID + " IN (" + ids + ")";
                    db.execSQL(query);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.d("TAG", " failure updatePackage " + e.getMessage());
                    return false;
                } finally {
                    db.endTransaction();

                }

                return true;
            } else {
                mOpenCounter.set(0);
                return false;
            }
        } catch (Exception e) {

            return false;
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Adds an app to the package table under the given sector, trimming its name and package, with
     * sync "1". package is UNIQUE and CONFLICT_IGNORE is used, so adding a package that is already
     * stored leaves the existing row untouched and the insert returns -1. Returns 0 when the
     * database is closed or an exception is thrown. The connection is opened with the same flag
     * check as the read methods.
     */
    public long addPackages(AppList alarm, String sector) {

        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }
        long id = 0;
        try {
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, alarm.getName().trim());
                values.put(KEY_PACKAGE, alarm.getPackages().trim());
                values.put(KEY_SECTOR, sector);
                values.put(KEY_SSYNC, "1");

                db.beginTransaction();
                try {
                    id = db.insertWithOnConflict(TABLE_NAME_PACKAGE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.d("TAG", " failure addPackages " + e.getMessage());
                    id = 0;
                } finally {
                    db.endTransaction();
                    closeDataBaseConnection();
                }

                return id;
            } else {
                mOpenCounter.set(0);
                return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Like addPackages, except the row always gets sector "Others" and sync "0", and the trimmed
     * name is first passed through CommonUtility.correctStringNull. An existing row for the same
     * package is kept as it is, including its sector, and the insert returns -1.
     */
    public long addPackagesUnsync(AppList alarm, String sector) {

        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }
        long id = 0;
        try {
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, CommonUtility.correctStringNull(alarm.getName().trim()));
                values.put(KEY_PACKAGE, alarm.getPackages().trim());
                values.put(KEY_SECTOR, "Others");
                values.put(KEY_SSYNC, "0");

                db.beginTransaction();
                try {
                    id = db.insertWithOnConflict(TABLE_NAME_PACKAGE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.d("TAG", " failure addPackages " + e.getMessage());
                    id = 0;
                } finally {
                    db.endTransaction();
                }

                return id;
            } else {
                mOpenCounter.set(0);
                return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            closeDataBaseConnection();
        }
    }


    /**
     * Returns every package-table row as AppList objects, mapped by column position: id, name,
     * package, sector, sync. An empty table, a closed database or an exception gives an empty
     * ArrayList; otherwise the filled LinkedList is returned after the finally block.
     */
    public List<AppList> allPackages() {
        LinkedList<AppList> packages = new LinkedList<AppList>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }


        try {
            if (db.isOpen()) {
                String query = "SELECT * FROM " + TABLE_NAME_PACKAGE;
                try (Cursor cursor = db.rawQuery(query, null)) {
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }

                if (cursor.moveToFirst()) {
                    do {
                        AppList app = new AppList();
                        app.setId(cursor.getInt(0));
                        app.setName(cursor.getString(1));
                        app.setPackages(cursor.getString(2));
                        app.setSector(cursor.getString(3));
                        app.setSync(cursor.getString(4));


                        packages.add(app);

                    } while (cursor.moveToNext());
                }
                }
            } else {
                mOpenCounter.set(0);
                return new ArrayList<AppList>();
            }
        } catch (Exception e) {
            return new ArrayList<AppList>();
        } finally {
            closeDataBaseConnection();
        }
        return packages;
    }

    /**
     * Returns the package rows whose sector exactly equals the given value, in table order. The
     * list is empty when none match, the database is closed or an exception is thrown.
     */
    public List<AppList> allPackagesWRTSector(String sector) {
        ArrayList<AppList> packages = new ArrayList<AppList>();

        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }
        try {
            if (db.isOpen()) {
                String query = "SELECT * FROM " + TABLE_NAME_PACKAGE + " WHERE " + KEY_SECTOR + "==?";
                Cursor cursor = db.rawQuery(query, new String[]{sector});
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }
                if (cursor.moveToFirst()) {
                    do {
                        AppList app = new AppList();
                        app.setId(cursor.getInt(0));
                        app.setName(cursor.getString(1));
                        app.setPackages(cursor.getString(2));
                        app.setSector(cursor.getString(3));
                        app.setSync(cursor.getString(4));


                        packages.add(app);

                    } while (cursor.moveToNext());
                }
            } else {
                mOpenCounter.set(0);
                return new ArrayList<AppList>();
            }
        } catch (Exception e) {
            return new ArrayList<AppList>();
        } finally {
            closeDataBaseConnection();
        }
        return packages;
    }

    /**
     * Returns every package-table row as AppList objects, the same rows as allPackages but in an
     * ArrayList.
     */
    public List<AppList> allSEctors() {
        ArrayList<String> sections = new ArrayList<String>();
        ArrayList<AppList> packages = new ArrayList<AppList>();

        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }
        try {
            if (db.isOpen()) {
                String query = "SELECT * FROM " + TABLE_NAME_PACKAGE;
                Cursor cursor = db.rawQuery(query, null);
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }
                if (cursor.moveToFirst()) {
                    do {
                        AppList app = new AppList();
                        app.setId(cursor.getInt(0));
                        app.setName(cursor.getString(1));
                        app.setPackages(cursor.getString(2));
                        app.setSector(cursor.getString(3));
                        app.setSync(cursor.getString(4));
                        sections.add(cursor.getString(3));
                        packages.add(app);

                    } while (cursor.moveToNext());
                }
            } else {
                mOpenCounter.set(0);
                return new ArrayList<AppList>();
            }
        } catch (Exception e) {
            return new ArrayList<AppList>();
        } finally {
            closeDataBaseConnection();
        }
        return packages;
    }

    /**
     * Returns the distinct non-empty sectors of the stored rows whose package is in the given
     * list, in first-seen order. Each name is wrapped in single quotes and joined with commas. For
     * ["a", "b"] the query ends with IN ('a','b'). For an empty list it ends with IN (), which
     * SQLite accepts and which matches no row.
     */
    public List<String> allSEctorsByPackages(List<String> packages) {
        ArrayList<String> sections = new ArrayList<String>();
        ArrayList<AppList> packageList = new ArrayList<AppList>();

        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }
        try {
            if (db.isOpen()) {
                String query = "SELECT * FROM " + TABLE_NAME_PACKAGE + " WHERE " + KEY_PACKAGE + " IN" + " (";
                for (int i = 0; i < packages.size(); i++) {
                    // Quotes are doubled so a name cannot end the SQL string literal.
                    query = query + "'" + String.valueOf(packages.get(i)).replace("'", "''") + "'";
                    if (i < packages.size() - 1) {
                        query = query + ",";
                    }

                }
                query = query + ")";
                Cursor cursor = db.rawQuery(query, null);
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }
                if (cursor.moveToFirst()) {
                    do {
                        AppList app = new AppList();
                        app.setId(cursor.getInt(0));
                        app.setName(cursor.getString(1));
                        app.setPackages(cursor.getString(2));
                        app.setSector(cursor.getString(3));
                        app.setSync(cursor.getString(4));
                        packageList.add(app);
                        // A row whose sector is null throws on length(), and the catch then turns
                        // the whole call into an empty list. An empty sector string is skipped
                        // without error.
                        if (cursor.getString(3).length() != 0) {
                            if (!sections.contains(cursor.getString(3))) {
                                sections.add(cursor.getString(3));
                            }
                        }

                    } while (cursor.moveToNext());
                }
            } else {
                mOpenCounter.set(0);
                return new ArrayList<String>();
            }
        } catch (Exception e) {
            return new ArrayList<String>();
        } finally {
            closeDataBaseConnection();
        }
        return sections;
    }


    /**
     * Returns the package-table rows for the given package. The UNIQUE constraint on package means
     * the list holds at most one entry.
     */
    public List<AppList> getSectorFromPackage(String pack) {
        ArrayList<AppList> applist = new ArrayList<AppList>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        try {
            if (db.isOpen()) {
                String query = "SELECT * FROM " + TABLE_NAME_PACKAGE + " WHERE " + KEY_PACKAGE + "==?";
                Cursor cursor = db.rawQuery(query, new String[]{pack});
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }
                if (cursor.moveToFirst()) {
                    do {
                        AppList app = new AppList();
                        app.setId(cursor.getInt(0));
                        app.setName(cursor.getString(1));
                        app.setPackages(cursor.getString(2));
                        app.setSector(cursor.getString(3));
                        app.setSync(cursor.getString(4));


                        applist.add(app);

                    } while (cursor.moveToNext());
                }
            } else {
                mOpenCounter.set(0);
                return new ArrayList<AppList>();
            }
        } catch (Exception e) {
            return new ArrayList<AppList>();
        } finally {
            closeDataBaseConnection();
        }
        return applist;
    }

    /**
     * Reports whether an equal notification was already stored. It looks up rows with the same
     * package, title and content whose date text compares at least equal to the fixed literal,
     * newest id first, and then checks only the newest row's date against the new one. Example:
     * stored 5000 and new 4500 give a difference of 500, so the result is true; stored 5000 and
     * new 3000 give 2000, so the result is false. A new date later than the stored one makes the
     * difference negative, which also returns true.
     */
    public boolean isNotiPresent(NotificationItem noti) {
        LinkedList<NotificationItem> notifications = new LinkedList<NotificationItem>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        // The query text is built before the connection check. Only the three compared values are
        // bound; the date bound is part of the SQL text and is compared as text against the TEXT
        // column.
        String query =
                "SELECT * FROM " + TABLE_NAME_NOTI + " WHERE " + KEY_PACKAGE + "==?" + " AND " + KEY_TITLE + "==?" + " AND " + KEY_CONTENT + "==?" +
                        "AND " + KEY_DATE + " >= '1628726400000'"
                        + "  ORDER by Id DESC";

        try {
            if (db.isOpen()) {
                try (Cursor cursor = db.rawQuery(query, new String[]{noti.getAppPackageName(), noti.getNotiTitle(), noti.getNotiContent()})) {
                if (!cursor.moveToFirst()) {
                    return false;
                }
                if (cursor.moveToFirst()) {
                    do {
                        NotificationItem notification = new NotificationItem();
                        notification.setId(cursor.getInt(0));
                        notification.setNotiDate(cursor.getString(1));
                        notification.setAppPackageName(cursor.getString(2));
                        notification.setNotiTitle(cursor.getString(3));
                        notification.setNotiContent(cursor.getString(4));
                        notification.setIcon(cursor.getString(5));
                        notification.setSync(cursor.getString(6));
                        notification.setNotiId(cursor.getString(7));
                        notification.setIsStar(cursor.getString(8));
                        notification.setIsRead(cursor.getString(9));
                        notifications.add(notification);

                    } while (cursor.moveToNext());
                }
                if (notifications.size() > 0) {
                    // Long.valueOf throws NumberFormatException on a null or non-numeric date, and
                    // the outer catch then returns false.
                    long diff = Long.valueOf(notifications.get(0).getNotiDate()).longValue() - Long.valueOf(noti.getNotiDate()).longValue();
                    if (diff < 1000L) {
                        return true;
                    } else {
                        return false;
                    }


                } else {
                    return false;
                }
                }
            } else {
                mOpenCounter.set(0);
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Returns true when the package table holds a row with exactly this package name. The
     * comparison is case-sensitive, and the argument is not trimmed.
     */
    public boolean isPackagePresent(String packageName) {
        LinkedList<AppList> notifications = new LinkedList<AppList>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }
        String query = "SELECT * FROM " + TABLE_NAME_PACKAGE + " WHERE " + KEY_PACKAGE + "=?";


        try {
            if (db.isOpen()) {
                try (Cursor cursor = db.rawQuery(query, new String[]{packageName})) {
                if (!cursor.moveToFirst()) {
                    return false;
                }
                if (cursor.moveToFirst()) {
                    do {
                        AppList app = new AppList();
                        app.setId(cursor.getInt(0));
                        app.setName(cursor.getString(1));
                        app.setPackages(cursor.getString(2));
                        app.setSector(cursor.getString(3));
                        app.setSync(cursor.getString(4));


                        notifications.add(app);

                    } while (cursor.moveToNext());
                }
                if (notifications.size() > 0) {

                    return true;

                } else {
                    return false;
                }
                }
            } else {
                mOpenCounter.set(0);
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * True only when the shared db field exists and is open. openDB() and openDBtoWrite() use it
     * to decide whether to open a new connection.
     */
    public boolean isAvailable() {
        if (db != null) {
            return db.isOpen();
        }
        return false;
    }

    /**
     * Returns notifications whose sync column is "0": rows from packages outside
     * SOCIAL_TAB_PACKAGES that have not since been marked by updateNotiAsSync or
     * updateNotiAsSync2. Rows with a null sync are not included.
     */
    public List<NotificationItem> allUnsyncNotifications() {
        LinkedList<NotificationItem> notifications = new LinkedList<>();
        if (dbIsInWALMode) {
            openDBtoWrite();
        } else {
            openDB();
        }

        try {
            if (db.isOpen()) {
                String query =
                        "SELECT * FROM " + TABLE_NAME_NOTI + " WHERE " + KEY_SSYNC
                                + "==?";
                try (Cursor cursor = db.rawQuery(query, new String[]{"0"})) {
                if (!cursor.moveToFirst()) {
                    return new ArrayList<>();
                }

                if (cursor.moveToFirst()) {
                    do {
                        NotificationItem notification = new NotificationItem();
                        notification.setId(cursor.getInt(0));
                        notification.setNotiDate(cursor.getString(1));
                        notification.setAppPackageName(cursor.getString(2));
                        notification.setNotiTitle(cursor.getString(3));
                        notification.setNotiContent(cursor.getString(4));
                        notification.setIcon(cursor.getString(5));
                        notification.setSync(cursor.getString(6));
                        notification.setNotiId(cursor.getString(7));
                        notification.setIsStar(cursor.getString(8));
                        notification.setIsRead(cursor.getString(9));
                        notifications.add(notification);

                    } while (cursor.moveToNext());
                }
                return notifications;
                }
            } else {
                mOpenCounter.set(0);
                return new ArrayList<NotificationItem>();
            }
        } catch (Exception e) {
            return new ArrayList<NotificationItem>();
        } finally {
            closeDataBaseConnection();
        }
    }

    /**
     * Deletes the row with the item's id, using a database fetched directly from the helper, then
     * closes it. SQLiteOpenHelper hands out one cached database object, so this close also shuts
     * the connection held in db. isAvailable() then returns false, and the next openDB() or
     * openDBtoWrite() opens a new connection. Errors are not caught and reach the caller.
     */
    public void deleteOne(NotificationItem noti) {

        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. delete
        db.delete(TABLE_NAME_NOTI, KEY_ID + " = ?",
                new String[]{String.valueOf(noti.getId())});

        // 3. close
        db.close();
    }

}
