/*
 * Wraps one private SharedPreferences file. Reads go straight to the file with the caller's
 * defaults. Each put or remove opens its own editor and saves it through save. Only putString with
 * now set commits synchronously; every other write is applied in the background.
 */
package ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. The put methods with a trailing flag write at once (commit)
 * when it is true, else in the background (apply).
 */
public class PrefStore {

    public final SharedPreferences prefs;

    public PrefStore(Context context, String name) {
        // MODE_PRIVATE makes the file readable only by this app.
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Returns null when the key is absent.
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void putString(String key, String value) {
        // Without the flag the write is applied in the background.
        putString(key, value, false);
    }

    public void putString(String key, String value, boolean now) {
        save(prefs.edit().putString(key, value), now);
    }

    public void putInt(String key, int value) {
        save(prefs.edit().putInt(key, value), false);
    }

    public void putLong(String key, long value) {
        save(prefs.edit().putLong(key, value), false);
    }

    public void putBoolean(String key, boolean value) {
        save(prefs.edit().putBoolean(key, value), false);
    }

    public void remove(String key) {
        save(prefs.edit().remove(key), false);
    }

    /**
     * commit blocks until the disk write ends, and its result is ignored here. apply updates
     * memory at once and writes later, so readers in the same process see the new value either
     * way.
     */
    private static void save(SharedPreferences.Editor editor, boolean now) {
        if (now) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
