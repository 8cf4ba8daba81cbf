package base.ads.active;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ad.util.AdLauncher;
import ad.util.AppContext;
import app.stats.StatsHelper;

/** Starts a promoted app that is installed, and reports whether it started. */
public class ProActiveStats {

    /** Starts the app's launcher activity; false when the app has none or it can't start. */
    public static boolean launchApp(Context context, String packageName) {
        return AdLauncher.openAppPage(context, null, null, packageName);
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
