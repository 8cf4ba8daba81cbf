/*
 * A singleton SQLiteOpenHelper over ad_reserve.db. Each row holds a whole AdInfo as JSON in data,
 * with pkg, ad_id, cid and md5 copied into columns for lookups. Every read decodes data through
 * AdInfo.fromJson, newest row first. save upserts on the package, ad and campaign triple, and
 * AdInfo.cancel writes through it.
 */
package ad.event;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ad.info.AdInfo;
import ad.util.AppContext;

/**
 * The reserve store: the app ads the user pre-registered for (or met on a mini site), one row per
 * package, campaign and ad.
 */
public class AdEventBus extends SQLiteOpenHelper {

    /**
     * Created lazily by the synchronized getInstance.
     */
    public static AdEventBus instance;
    public final ReserveDao reserveDao = new ReserveDao();

    public AdEventBus() {
        super(AppContext.context, "ad_reserve.db", null, 1);
    }

    public static synchronized AdEventBus getInstance() {
        if (instance == null) {
            instance = new AdEventBus();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reserve (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, ad_id TEXT, cid TEXT, md5 TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public class ReserveDao {
        public List<AdInfo> queryAll(SQLiteDatabase db) {
            return query(db, null, null);
        }

        /**
         * Runs on the database the caller passes, unlike getRecordsByPackage, which opens its own
         * readable one.
         */
        public List<AdInfo> queryByPackage(SQLiteDatabase db, String pkg, String cid) {
            return query(db, "pkg = ? AND cid = ?", new String[]{pkg, cid});
        }
    }

    public List<AdInfo> query(SQLiteDatabase db, String where, String[] args) {
        List<AdInfo> list = new ArrayList<>();
        // _id DESC puts the newest insert first, so findAdInfo and find return the latest matching
        // record.
        try (Cursor c = db.query("reserve", new String[]{"data"}, where, args, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                list.add(AdInfo.fromJson(new JSONObject(c.getString(0))));
            }
        } catch (Exception e) {
        }
        return list;
    }

    public List<AdInfo> getRecordsByPackage(String pkg) {
        return query(getReadableDatabase(), "pkg = ?", new String[]{pkg});
    }

    /** The record of pkg, narrowed by the ad id and campaign id where they are given. */
    public AdInfo findAdInfo(String pkg, String adId, String cid) {
        for (AdInfo info : getRecordsByPackage(pkg)) {
            // An empty adId or cid matches anything; findAdInfo("p", null, "c1") gives the newest
            // record of package p with campaign c1.
            if ((TextUtils.isEmpty(adId) || adId.equals(info.adId)) && (TextUtils.isEmpty(cid) || cid.equals(info.cid))) {
                return info;
            }
        }
        return null;
    }

    public AdInfo query(String pkg, String adId, String cid) {
        return findAdInfo(pkg, adId, cid);
    }

    public AdInfo find(String cid, String md5, String pkg) {
        for (AdInfo info : getRecordsByPackage(pkg)) {
            // cid must match exactly, and two nulls count as equal; an empty md5 matches any
            // record.
            if (TextUtils.equals(cid, info.cid) && (TextUtils.isEmpty(md5) || md5.equals(info.md5))) {
                return info;
            }
        }
        return null;
    }

    /** Inserts the record, or replaces the stored one of the same package, campaign and ad. */
    public synchronized void save(AdInfo info) {
        ContentValues values = new ContentValues();
        values.put("pkg", info.packageName);
        values.put("ad_id", info.adId);
        values.put("cid", info.cid);
        values.put("md5", info.md5);
        values.put("data", info.toJson().toString());
        SQLiteDatabase db = getWritableDatabase();
        List<String> key = new ArrayList<>();
        // match turns a null value into IS NULL, since "= ?" never matches NULL, and collects args
        // in order. For pkg "p", a null ad id and cid "c", this gives "pkg = ? AND ad_id IS NULL
        // AND cid = ?" with args ["p","c"].
        String where = match("pkg", info.packageName, key) + " AND " + match("ad_id", info.adId, key) + " AND " + match("cid", info.cid, key);
        // update returns the number of rows changed; zero means no record exists yet. The method
        // is synchronized so two saves cannot both insert.
        if (db.update("reserve", values, where, key.toArray(new String[0])) == 0) {
            db.insert("reserve", null, values);
        }
    }

    private static String match(String column, Object value, List<String> args) {
        if (value == null) {
            return column + " IS NULL";
        }
        args.add(String.valueOf(value));
        return column + " = ?";
    }


}
