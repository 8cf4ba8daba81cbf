/*
 * Keeps one row per ad slot id in the SQLite table "mads_ads_cache", holding the slot's play queue
 * as a JSON array string and the index of the current entry. findByPosId reads that row into an
 * AdItemInfo whose fields carry other data: url holds the slot id, description the queue JSON,
 * type the index, and name and iconUrl the "ad_id" and "cid" of the entry at that index.
 * updatePosition moves the stored index forward, wrapping to the start, and save inserts a new
 * queue or replaces a changed one. All three methods select the row through the shared
 * whereClause.
 */
package ad.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ads.request.AdItemInfo;

import app.callback.AdUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * data table of play queue .
 *
 */
public class PlayQueueTable {

    /**
     * Selection used by every query and update here; each call binds the slot id as its single
     * argument.
     */
    public final static String whereClause = AdUtils.formatLocale("%s = ?", "pos_id");

    /**
     * 根据广告位id查找对应的第一个待播放广告
     *
     * @param pos_id   广告位ID
     * @param database 数据库
     * @return adInfo 第一个播放广告
     */
    public AdItemInfo findByPosId(String pos_id, SQLiteDatabase database) {

        AdUtils.checkNotNull(database);

        Cursor cursor = null;

        try {

            cursor = database.query("mads_ads_cache", null, whereClause,
                    new String[]{pos_id}, null, null, null);

            // With no row for the slot, control skips to the final return null.
            if (cursor.moveToFirst()) {
                AdItemInfo adItemInfo = new AdItemInfo();
                int play_queueindex = cursor.getColumnIndex("play_queue"),
                        position = cursor.getColumnIndex("position");

                String play_queue = cursor.getString(play_queueindex);
                int index = cursor.getInt(position);

                // 该广告位的广告播放队列
                adItemInfo.url = pos_id;
                adItemInfo.description = play_queue;
                adItemInfo.type = index;

                // A malformed queue or an index past the array's end throws here, leaving name and
                // iconUrl unset while the object is still returned.
                try {
                    JSONArray jsonArray = new JSONArray(adItemInfo.description);
                    JSONObject jsonObject_ad = jsonArray.getJSONObject(index);

                    // 广告资源id
                    adItemInfo.name = jsonObject_ad.optString("ad_id");
                    // 获取对应id的广告
                    adItemInfo.iconUrl = jsonObject_ad.optString("cid");
                } catch (Exception ignore) {
                }

                return adItemInfo;
            }
        } catch (Exception e) {
            // Query or cursor errors are only logged, and the method then returns null.
            AdUtils.logDebug("Mads.PlayQueueTable", "query Mads list error  : " + e.getMessage());
        } finally {
            // The cursor is still null if the query itself threw; the resulting exception is
            // swallowed here.
            try {
                cursor.close();
            } catch (Exception ignore) {
            }
        }

        return null;
    }

    /**
     * 更新广告播放位置
     *
     * @param pos_id    广告位ID
     * @param database  数据库
     * @param adInfo    AdItemInfo广告详情
     * @return true保存成功,否则false
     */
    public boolean updatePosition(String pos_id, AdItemInfo adInfo, SQLiteDatabase database) {

        AdUtils.checkNotNull(database);

        Cursor cursor = null;

        try {

            cursor = database.query("mads_ads_cache", null, whereClause,
                    new String[]{pos_id}, null, null, null);

            if (cursor.moveToFirst()) {
                int position = cursor.getColumnIndex("position"),
                        play_queueindex = cursor.getColumnIndex("play_queue");

                int play_position = cursor.getInt(position);
                String play_queue = cursor.getString(play_queueindex);

                // 当前已播放的位置
                try {
                    JSONArray jsonArray = new JSONArray(play_queue);
                    play_position++;

                    play_position = play_position % jsonArray.length();
                } catch (Exception ignore) {
                }

                ContentValues values = new ContentValues();

                // A non-null adInfo overrides the computed next index with its own type value.
                values.put("position", null == adInfo ? play_position : adInfo.type);

                int result = database.update("mads_ads_cache", values, whereClause, new String[]{pos_id});

                // update returns the affected row count, so any update that completes yields true.
                return result >= 0;
            }
        } catch (Exception e) {
            AdUtils.logDebug("Mads.PlayQueueTable", "query Mads list error  : " + e.getMessage());
        } finally {
            try {
                cursor.close();
            } catch (Exception ignore) {
            }
        }

        // Reached when the slot has no row or an exception occurred.
        return false;
    }

    /**
     * 保存广告的播放队列
     *
     * @param adItemInfo 广告详情
     * @param database   数据库
     * @return true保存成功,否则false
     */
    public boolean save(AdItemInfo adItemInfo, SQLiteDatabase database) {

        AdUtils.checkNotNull(database);
        AdUtils.checkNotNull(adItemInfo);

        Cursor cursor = null;

        try {
            cursor = database.query("mads_ads_cache", null, whereClause,
                    new String[]{adItemInfo.url}, null, null, null);

            // No row yet: insert the slot id, queue and starting index in one row.
            if (cursor.getCount() == 0) {
                ContentValues values = new ContentValues();

                values.put("pos_id", adItemInfo.url);
                values.put("play_queue", adItemInfo.description);
                values.put("position", adItemInfo.type);

                // insert returns -1 on failure, which maps to false.
                return (database.insert("mads_ads_cache", null, values) >= 0);

            } else if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {

                    int play_queueindex = cursor.getColumnIndex("play_queue");

                    String play_queue = cursor.getString(play_queueindex);
                    // An identical queue returns false and leaves the stored position untouched,
                    // so saving the same queue again does not restart playback; a null description
                    // throws here and ends up as false.
                    if (adItemInfo.description.equals(play_queue)) {
                        return false;
                    }

                    ContentValues values = new ContentValues();

                    // A changed queue replaces the old one and its position is reset to the
                    // supplied index.
                    values.put("play_queue", adItemInfo.description);
                    values.put("position", adItemInfo.type);

                    return (database.update("mads_ads_cache", values, whereClause,
                            new String[]{adItemInfo.url}) >= 0);
                }
            }
        } catch (Exception e) {

            AdUtils.logDebug("Mads.PlayQueueTable", "insert error :" +
                    e.getMessage());

        } finally {

            try {
                cursor.close();
            } catch (Exception ignore) {
            }
        }
        return false;

    }
}
