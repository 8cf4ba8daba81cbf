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

    /** Keeps the store or download action a web page started for an app. */
    public static void launch(Context context, DownloadRequest request) {
        if (context == null || request == null || TextUtils.isEmpty(request.packageName)) {
            return;
        }
        ActionData.Builder builder = new ActionData.Builder()
                .setProduct(request.packageName, request.versionName, request.versionCode, request.name, request.url)
                .setAdInfo(request.placementId, request.sourceTag, null, 0)
                .setAction(request.gpUrl, null, null);
        builder.did = request.did;
        builder.cpiParam = request.cpiParam;
        builder.portal = request.portal;
        builder.enabled = true;
        launch(context, new ActionData(builder));
    }

    /** The kept action of a package as JSON, "" for none. */
    public static String getAction(Context context, String packageName) {
        return new PrefStore(context, PREFS).getString(packageName, "");
    }
}
