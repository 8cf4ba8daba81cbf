/*
 * Wraps the application's default SharedPreferences with typed reads that fall back to the given
 * default when a key is absent, and with typed writes. Each with() call builds a new wrapper, but
 * all of them use the same file, so a value saved through one wrapper is read by the others.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences: counters, flags and saved values under plain keys.
 */
public final class PrefsWrapper {
    private final SharedPreferences preferences;

    private PrefsWrapper(Context context) {
        // Uses the application context, so a wrapper made from an activity does not keep that
        // activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static PrefsWrapper with(Context context) {
        return new PrefsWrapper(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Writes go through apply(): the new value can be read at once, while the disk write happens
     * later.
     */
    public void save(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void save(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
