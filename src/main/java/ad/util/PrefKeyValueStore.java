/*
 * Implements KeyValueStore on top of PrefStore by storing every value as a string and parsing it
 * back to an int, long or boolean on each read. Each call opens the named file through a new
 * PrefStore, so the object holds no state but the file name.
 */
package ad.util;

import android.content.Context;

/** The cloud config store: each config key is kept in a SharedPreferences file. */
public class PrefKeyValueStore implements KeyValueStore {

    private final String name;

    public PrefKeyValueStore(String name) {
        this.name = name;
    }

    /**
     * The Context passed to each method decides whose preferences file is opened.
     */
    private PrefStore store(Context context) {
        return new PrefStore(context, name);
    }

    @Override
    public boolean contains(Context context, String key) {
        return store(context).contains(key);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return store(context).getString(key, defaultValue);
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        try {
            // The default goes in as its string form, so a missing key parses back to it, and
            // stored text that is not a number also yields the default.
            return Integer.parseInt(store(context).getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        String value = store(context).getString(key, null);
        // An absent key reads as null and gives the default; any stored text other than "true", in
        // any case, reads as false.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        try {
            return Long.parseLong(store(context).getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void putString(Context context, String key, String value) {
        // Writes with commit, so the value is on disk when this returns.
        store(context).putString(key, value, true);
    }
}
