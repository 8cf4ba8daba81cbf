package ad.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The application context the SDK works with, set once when the SDK starts, and a small map of
 * values one screen hands to the next.
 */
public class AppContext {

    public static Context context;

    private static final Map<String, Object> values = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /** Returns the value and drops it: each value is handed on once. */
    public static synchronized Object get(String key) {
        return values.remove(key);
    }
}
