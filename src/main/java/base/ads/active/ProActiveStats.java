package base.ads.active;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ad.util.AppContext;
import app.stats.StatsHelper;

/** Starts a promoted app that is installed, and reports whether it started. */
public class ProActiveStats {

    /** Starts the app's launcher activity; false when the app has none or it can't start. */
    public static boolean launchApp(Context context, String packageName) {
        Intent launch = TextUtils.isEmpty(packageName) ? null : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return false;
        }
        try {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void reportShow(String packageName, String apkPath, boolean success, String error) {
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("pkg", packageName);
        map.put("apk_path", apkPath);
        map.put("result", success ? "success" : "failed");
        map.put("error", error);
        StatsHelper.sendEvent(AppContext.context, "Pro_ActiveStart", map);
    }
}
