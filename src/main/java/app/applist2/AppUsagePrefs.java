package app.applist2;

import ad.util.AppContext;
import ad.util.PrefStore;

/**
 * The app-list sync state kept in prefs "app_list": when the list was last uploaded (0 = never),
 * how many installed apps came from Google Play and how many from elsewhere, the user id the
 * list was synced for and whether that sync is done.
 */
public class AppUsagePrefs {

    static PrefStore prefs() {
        return new PrefStore(AppContext.context, "app_list");
    }

    public static long getUploadTime() {
        return prefs().getLong("upload_time", 0L);
    }

    public static int getGpCount() {
        return prefs().getInt("gp_count", 0);
    }

    public static int getOtherCount() {
        return prefs().getInt("other_count", 0);
    }

    public static String getUserId() {
        return prefs().getString("user_id", "");
    }

    public static boolean isSynced() {
        return prefs().getBoolean("synced", false);
    }
}
