package ad.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The diagnostic levels that app.ads2.WdrReceiver switches on and off (level 2: self test,
 * level 10: full diagnosis), kept with the receiver's other values in the "puppy" preferences.
 */
public class AppUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("puppy", Context.MODE_PRIVATE);
    }

    public static void setLevelTwoEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("level_two", enabled).apply();
    }

    public static void setLevelTenEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("level_ten", enabled).apply();
    }

    /** Forced ad ids ("sale") apply only while one of the diagnostic levels is on. */
    public static boolean canApplySale(Context context) {
        return prefs(context).getBoolean("level_two", false) || prefs(context).getBoolean("level_ten", false);
    }
}
