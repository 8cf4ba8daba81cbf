/*
 * Database row of an event, with up to 32 name/value extras packed into a JSON object that event
 * subclasses parse in readFields.
 */
package events;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.info.Event;

public class EventRecord extends Event {
    public JSONObject extras;


    public EventRecord(String commitId, long time, Event.PageType type, long startTs, String name, String key, long valueLong, JSONObject extras) {
        super(commitId, time, type, startTs, name, key, valueLong, new ArrayList<>());
        this.extras = extras;
    }

    /**
     * Values go into the constructor by position, not by local names: the "time" column becomes
     * startTs, the "name" column becomes name, and "label" becomes key.
     */
    public static EventRecord fromCursor(Cursor cursor) throws JSONException {
        long pageType = cursor.getLong(cursor.getColumnIndex("time"));

        String sessionId = cursor.getString(cursor.getColumnIndex("commit_id"));
        long pageId = cursor.getLong(cursor.getColumnIndex(""));
        int tabId = cursor.getInt(cursor.getColumnIndex("type"));

        String startTs = cursor.getString(cursor.getColumnIndex("name"));
        String name = cursor.getString(cursor.getColumnIndex("label"));
        long value = cursor.getLong(cursor.getColumnIndex("value"));

        JSONObject extras = new JSONObject();
        // Pairs name1/value1 through name32/value32 are read; empty names are skipped and a
        // repeated name replaces the earlier value.
        for (int i = 1; i <= 32; i++) {
            String extraName = cursor.getString(cursor.getColumnIndex("name" + i));
            String extraValue = cursor.getString(cursor.getColumnIndex("value" + i));
            if (!TextUtils.isEmpty(extraName))
                extras.put(extraName, extraValue);
        }
        return new EventRecord(sessionId, pageId, Event.PageType.fromValue(tabId), pageType, startTs, name, value, extras);
    }
}
