package app.timed;

import java.util.HashMap;
import java.util.Map;

/** A record with a map of extra values that the SDK's steps add to it. */
public class BaseRecord {

    private final Map<String, Object> recordExtras = new HashMap<>();

    /** When and in which batch the loader manager last queued this record, and its state then. */
    public long batchTime;
    public String batchId;
    public long stateTime;
    public String priorityName;
    public String serialName;

    public void put(String key, Object value) {
        recordExtras.put(key, value);
    }

    public void putExtra(String key, Object value) {
        recordExtras.put(key, value);
    }

    public Object getExtra(String key, Object defValue) {
        Object value = recordExtras.get(key);
        return value == null ? defValue : value;
    }

    public boolean getBooleanExtra(String key, boolean defValue) {
        Object value = recordExtras.get(key);
        return value instanceof Boolean ? (Boolean) value : defValue;
    }
}
