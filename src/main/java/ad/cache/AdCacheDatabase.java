/*
 * Stores cached ads, their offline tracking URLs and per-placement play queues in one SQLite file,
 * with three tables created in onCreate. A single lazily built instance is shared through
 * getInstance. Each data method opens a readable or writable handle, keeps it in the database
 * field, and either deletes rows directly or passes the handle to one of three table helpers.
 * Multi-row writes run in a transaction that is marked successful only after the whole step
 * finishes, so an exception rolls the batch back. Failures are logged and turned into 0, false or
 * an empty list instead of being thrown.
 */
package ad.cache;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.List;

import ad.util.AppContext;
import ads.request.AdItem;
import ads.request.AdItemInfo;
import app.callback.AdUtils;
import app.util.MathUtils;

public final class AdCacheDatabase extends SQLiteOpenHelper {

    private static final String LOG_TAG = "DB.Mads.Database";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built helper.
     */
    public static volatile AdCacheDatabase instance;
    /**
     * Last handle opened by any method; each method overwrites it, and close releases it.
     */
    public SQLiteDatabase database;
    public OfflineUrlTable offlineUrlTable = new OfflineUrlTable();
    public MadsAdTable madsAdTable = new MadsAdTable();
    public PlayQueueTable playQueueTable = new PlayQueueTable();

    /**
     * SQLiteOpenHelper compares the stored schema version with 1 on first open to decide whether
     * onCreate, onUpgrade or onDowngrade runs.
     */
    public AdCacheDatabase(Context context) {
        super(context, "mads_ad.db", null, 1);
        this.database = null;
    }

    /**
     * Only the first call builds the helper, using whatever AppContext.context holds at that
     * moment; later calls reuse it.
     */
    public static AdCacheDatabase getInstance() {
        if (instance == null) {
            synchronized (AdCacheDatabase.class) {
                if (instance == null) {
                    instance = new AdCacheDatabase(AppContext.context);
                }
            }
        }

        return instance;
    }

    /**
     * Deletes rows matching MadsAdTable.REMOVE_SELECTION bound to adId, outside any transaction,
     * and returns the number of rows removed.
     */
    public synchronized int removeAd(String adId) {
        try {
            int count = 0;
            SQLiteDatabase db = database = getWritableDatabase();

            try {
                AdUtils.checkNotNull(db);
                try {
                    // A SQLException here is swallowed, so the method returns 0 instead of
                    // failing.
                    count = db.delete("mads_ad", MadsAdTable.REMOVE_SELECTION, new String[]{adId});
                } catch (SQLException ex) {
                    // a failed delete counts as no rows removed
                }
                return count;
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "remove NativeAd error", ex);
            return 0;
        }
    }

    public void clearPlayQueue() {
        try {
            SQLiteDatabase db = database = getWritableDatabase();

            try {
                db.delete("mads_ads_cache", null, null);
            } catch (SQLiteException ex) {
                AdUtils.warnLog("Mads.PlayQueueTable", "clearAdsPlayQueue error, " + ex.getMessage());
            }
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "clearAdsPlayQueue  Ad error", ex);
        }
    }

    /**
     * Same idea as removeAd but uses ROW_SELECTION inside a transaction; a swallowed delete error
     * still reaches setTransactionSuccessful, which commits nothing because nothing changed.
     */
    public synchronized int deleteAdRow(String adId) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            int count;

            try {
                AdUtils.checkNotNull(database);
                count = 0;
                try {
                    count = database.delete("mads_ad", MadsAdTable.ROW_SELECTION, new String[]{adId});
                } catch (SQLException ex) {
                    // a failed delete counts as no rows removed
                }
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            } finally {
                // Commits if setTransactionSuccessful ran, otherwise rolls back; it runs even on
                // the early return of 0.
                database.endTransaction();
            }

            return count;
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "remove NativeAd error", ex);
            return 0;
        }
    }

    /**
     * Delegates the delete to madsAdTable and returns its row count, or 0 if anything throws, in
     * which case the transaction rolls back.
     */
    public synchronized int deleteAd(String adId) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            int count;

            try {
                count = madsAdTable.deleteAd(adId, database);
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            } finally {
                database.endTransaction();
            }

            return count;
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "remove NativeAd error", ex);
            return 0;
        }
    }

    /**
     * Deletes the offline URL rows of every id in one transaction, so an exception on any id also
     * undoes the deletions already made for earlier ids.
     */
    public synchronized void removeAds(List<String> adIds) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();

            try {
                for(String id: adIds) {
                    offlineUrlTable.deleteUrls(id, database);
                }

                database.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                database.endTransaction();
            }

        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "remove NativeAd error", ex);
        }
    }

    /**
     * Returns the stored ads for the placement, or an empty list on any error, so callers can
     * iterate without a null check.
     */
    public List<AdItem> listNativeAds(String placementId) {
        try {
            SQLiteDatabase db = database = getReadableDatabase();
            return madsAdTable.listNativeAds(placementId, db);
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "listAllNative Ad error", ex);
            return Collections.emptyList();
        }
    }

    /**
     * super.close closes the helper's own connection; the cached handle is then closed too if it
     * is still open, and the field is cleared so no stale handle is reused.
     */
    @Override
    public synchronized void close() {
        try {
            super.close();

            if (database != null && database.isOpen()) {
                database.close();
                database = null;
            }
        } catch (Exception ex) {
            AdUtils.logWarnTrace(LOG_TAG, ex);
        }
    }

    /**
     * A null ad or a null or empty URL list returns false without opening the database.
     */
    public synchronized boolean insertAdWithUrls(AdItem ad, List<String> urls) {
        if (ad != null && urls != null && !urls.isEmpty()) {
            try {
                database = getWritableDatabase();
                database.beginTransaction();
                boolean success = false;

                try {
                    success = offlineUrlTable.insertUrls(ad, urls, database);
                    // Commits only when the table helper reports success; a false result leaves
                    // the transaction unmarked, so endTransaction rolls back any rows already
                    // inserted.
                    if (success) {
                        database.setTransactionSuccessful();
                    }
                } catch (Exception ex) {
                    AdUtils.logWarnWithTrace(LOG_TAG, "insertTrack Urls error", ex);
                    return false;
                } finally {
                    database.endTransaction();
                }

                return success;
            } catch (Exception ex) {
                AdUtils.logWarnWithTrace(LOG_TAG, "insertTrack Urls error", ex);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same path as deleteAd: one table-helper delete in its own transaction, with 0 on failure.
     */
    public synchronized int deleteNativeAd(String adId) {
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            int count;

            try {
                count = madsAdTable.deleteAd(adId, database);
                database.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            } finally {
                database.endTransaction();
            }

            return count;
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "remove NativeAd error", ex);
            return 0;
        }
    }

    /**
     * A null or empty list does nothing; otherwise every state update shares one transaction and
     * is rolled back together if any update throws.
     */
    public synchronized void updateAdsState(List<String> adIds, String state) {
        try {
            if (adIds != null && !adIds.isEmpty()) {
                database = getWritableDatabase();
                database.beginTransaction();

                try {
                    for(String adId: adIds) {
                        madsAdTable.updateState(adId, state, database);
                    }

                    database.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    database.endTransaction();
                }

            }
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "remove ad error", ex);
        }
    }

    /**
     * Runs only when the file has no schema yet; IF NOT EXISTS keeps the call harmless when
     * onDowngrade calls it again on tables that still exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        long start = System.currentTimeMillis();

        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS offline_urls (_id INTEGER PRIMARY KEY AUTOINCREMENT,ad_id TEXT,creative_id TEXT,recv_pkg_name TEXT,timestamp LONG,track_end_date LONG,offline_track_urls TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS mads_ad (_id TEXT PRIMARY KEY,ad_id TEXT,placement_id TEXT,creative_id TEXT,creative_ver INTEGER,show_count INTEGER,click_count INTEGER,show_count_today TEXT,show_time LONG,source TEXT,reid TEXT,json_data TEXT,state TEXT )");
            db.execSQL("CREATE TABLE IF NOT EXISTS mads_ads_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT,pos_id TEXT,play_queue TEXT,position INTEGER )");

        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("Database create error  : "), LOG_TAG);
        }

        long end = System.currentTimeMillis();
        // Logs how long the three CREATE statements took, in milliseconds.
        AdUtils.logDebug(LOG_TAG, " MadsDatabase onCreate  consuming : " + (end - start));
    }

    /**
     * Drops and rebuilds offline_urls and mads_ad, losing their rows; mads_ads_cache is not
     * dropped, so its rows stay. Errors are ignored.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("drop table if exists offline_urls");
            db.execSQL("drop table if exists mads_ad");
            onCreate(db);
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AdUtils.warnLog(LOG_TAG, "Database upgrade ver  : " + oldVersion);
    }

    /**
     * Passes the handle to playQueueTable.updatePosition and returns its result, or false if
     * opening or updating throws.
     */
    public boolean savePlayQueue(String adId, AdItemInfo info) {
        try {
            SQLiteDatabase db = database = getReadableDatabase();
            return playQueueTable.updatePosition(adId, info, db);
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "listAllNative Ad error", ex);
            return false;
        }
    }

    /**
     * Deletes completed ads whose native flag equals isNative and returns how many were sent to
     * the table helper, which is not necessarily the number of rows removed. Example: three
     * completed ads, two native, isNative true, deletes two and returns 2. Any exception rolls
     * everything back and returns 0.
     */
    public synchronized int clearCachedAds(boolean isNative) {
        int count;
        boolean inTransaction = false;
        try {
            database = getWritableDatabase();
            database.beginTransaction();
            // Set only after beginTransaction succeeds, so finally never calls endTransaction when
            // no transaction was started.
            inTransaction = true;
            // This call reassigns the database field to a readable handle; in the usual case
            // SQLiteOpenHelper returns the same open connection, so the listing runs inside the
            // transaction.
            List<AdItem> ads = listCompletedAds();
            count = 0;

            for (AdItem ad : ads) {
                if (ad.isNativeAd() == isNative) {
                    madsAdTable.deleteCachedAd(ad.getAdId(), ad.getCreativeId(), database);
                    ++count;
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "clearMadsAdCache", ex);
            return 0;
        } finally {
            if (inTransaction) {
                database.endTransaction();
            }
        }

        return count;
    }

    /**
     * Returns the rows madsAdTable reports as completed, or an empty list on error.
     */
    public List<AdItem> listCompletedAds() {
        try {
            SQLiteDatabase db = database = getReadableDatabase();
            return madsAdTable.listCompleted(db);
        } catch (Exception ex) {
            AdUtils.logWarnWithTrace(LOG_TAG, "listCompletedMadsAds Ad error", ex);
            return Collections.emptyList();
        }
    }
}
