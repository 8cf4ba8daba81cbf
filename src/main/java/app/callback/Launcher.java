package app.callback;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ad.util.PrefStore;

/**
 * Keeps the ad action an app is opened or installed from ("ad_launch" preferences, one JSON entry
 * per package), so that the app's later install or start can be told apart as the ad's.
 */
public class Launcher {

    public static final String PREFS = "ad_launch";

    public static void launch(Context context, ActionData data) {
        if (context == null || data == null || !data.enabled || TextUtils.isEmpty(data.packageName)) {
            return;
        }
        new PrefStore(context, PREFS).putString(data.packageName, data.toJson().toString());
        Log.d("AD.Launcher", "launch " + data.packageName + " from ad " + data.adId);
    }

    /** The kept action of a package as JSON, "" for none. */
    public static String getAction(Context context, String packageName) {
        return new PrefStore(context, PREFS).getString(packageName, "");
    }
}
