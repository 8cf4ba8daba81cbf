package ad.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import app.ads.device.DeviceUtils;

/**
 * The SDK's switches: the diagnostic levels that app.ads2.WdrReceiver switches on and off (level 2: self test,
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

    /**
     * Test mode (the self-test level on): the config request then goes out plain with "debug": 1,
     * and the ad request in its plain (async) form.
     */
    public static boolean isTestMode(Context context) {
        return prefs(context).getBoolean("level_two", false);
    }


    /** Whether the app runs in the foreground (a screen of it is on top). */
    public static boolean isForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }

    /** Full diagnosis (level 10) lets an ad through without the network and frequency checks. */
    public static boolean isAllowed(Context context) {
        return prefs(context).getBoolean("level_ten", false);
    }

    /** Whether the device's country is outside China (the server set differs). */
    public static boolean isOverseas(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        return !"CN".equalsIgnoreCase(country);
    }

    /** Ad requests are blocked until the SDK has started. */
    public static boolean isBlocked(Context context) {
        return !DeviceUtils.isSdkInitialized();
    }
}
