/*
 * Holds one shared instance over two private preference files: a dark-theme flag read from one,
 * and a "don't show again" flag and an integer save counter read and written in the other. init
 * must run before any getter or setter, since both fields stay null until then.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The viewer's settings: the theme the screens read from "Themes.Pref"/"isDark", and the
 * rating prompt's state (saved-file counter, "don't show again").
 */
public final class AppPreferences {
    public static final AppPreferences INSTANCE = new AppPreferences();

    private SharedPreferences themes;
    private SharedPreferences preferences;

    private AppPreferences() {
    }

    public void init(Context context) {
        themes = context.getSharedPreferences("Themes.Pref", Context.MODE_PRIVATE);
        preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    /**
     * False until something writes true under "isDark" in Themes.Pref; this class only reads that
     * key.
     */
    public boolean isDark() {
        return themes.getBoolean("isDark", false);
    }

    public boolean getDontShowAgain() {
        return preferences.getBoolean("dontShowAgain", false);
    }

    public void setDontShowAgain(boolean value) {
        preferences.edit().putBoolean("dontShowAgain", value).apply();
    }

    public int getFileSaveCounter() {
        return preferences.getInt("fileSaveCounter", 0);
    }

    public void setFileSaveCounter(int value) {
        preferences.edit().putInt("fileSaveCounter", value).apply();
    }
}
