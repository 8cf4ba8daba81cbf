/*
 * Background task that deletes cached native ads listed in a JSON array and then drops their
 * offline URL entries. Each element with both ad_id and cid is deleted from the ads table in its
 * own transaction, and its cid is collected. Afterwards one transaction removes the offline URL
 * rows for all collected cids, and the list is logged. Each transaction runs while holding the
 * database singleton's lock.
 */
package app.ads.task;

import android.text.TextUtils;

import ad.cache.AdCacheDatabase;
import app.callback.AdUtils;
import app.util.MathUtils;
import app.ads.core.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeAdRemoveTask extends BackgroundTask {
    public final JSONArray ads;

    @Override
    public void doWork() throws JSONException {
        List<String> removedAdIds = new ArrayList<>();

        // getJSONObject throws JSONException for an element that is not an object, which exits
        // doWork before the offline URL cleanup runs.
        for (int i = 0; i < ads.length(); i++) {
            JSONObject obj = ads.getJSONObject(i);
            // optString yields an empty string for a missing key, so entries lacking either field
            // are skipped.
            String adId = obj.optString("ad_id");
            String cid = obj.optString("cid");
            if (!TextUtils.isEmpty(adId) && !TextUtils.isEmpty(cid)) {
                // The cid is recorded before the delete is attempted, so its offline URLs are
                // removed even if this delete fails.
                removedAdIds.add(cid);
                AdCacheDatabase db = AdCacheDatabase.getInstance();
                synchronized (db) {
                    try {
                        db.database = db.getWritableDatabase();
                        db.database.beginTransaction();
                        // A failure here is printed and skips setTransactionSuccessful, so
                        // endTransaction rolls the delete back; failures while opening the
                        // database or starting the transaction reach the outer catch instead.
                        try {
                            db.madsAdTable.deleteCachedAd(adId, cid, db.database);
                            db.database.setTransactionSuccessful();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            db.database.endTransaction();
                        }
                    } catch (Exception e) {
                        AdUtils.logErrorWithTrace("DB.Mads.Database", "remove NativeAd error", e);
                    }
                }
            }
        }

        // Runs even when nothing was collected, opening and committing an empty transaction.
        AdCacheDatabase cache = AdCacheDatabase.getInstance();
        synchronized (cache) {
            try {
                cache.database = cache.getWritableDatabase();
                cache.database.beginTransaction();
                try {
                    for (String cid : removedAdIds) {
                        cache.offlineUrlTable.remove(cid, cache.database);
                    }
                    cache.database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cache.database.endTransaction();
                }
            } catch (Exception e) {
                AdUtils.logErrorWithTrace("DB.Mads.Database", "remove NativeAd error", e);
            }
        }
        AdUtils.logDebug("MadsDataHelper", MathUtils.newBuilder("#handleUnExistAds :")
                .append(removedAdIds.toString()).toString());
    }

    public NativeAdRemoveTask(String name, JSONArray ads) {
        super(name);
        this.ads = ads;
    }
}
