package app.install3;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;

import java.util.HashMap;

/**
 * What the session installer hands on: the result of an install as a map for its event, and the
 * receiver the package installer answers.
 */
public class InstallHelper {

    /** Counters the session installer mixes; index stays even and state odd on the normal path. */
    public static int index = 0;
    public static int state = 1;

    public static HashMap<String, String> buildResultMap(String packageName, boolean success, int code, String message, String apkDir) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", packageName);
        map.put("success", String.valueOf(success));
        map.put("code", String.valueOf(code));
        map.put("message", message);
        map.put("dir", apkDir);
        return map;
    }

    /** The package installer's answer for this session goes to the install result receiver. */
    public static IntentSender createIntentSender(Context context, int sessionId, String packageName, String apkDir) {
        Intent intent = new Intent(context, app.install2.InstallHelper.ResultReceiver.class)
                .setAction(app.install2.InstallHelper.ACTION_INSTALL_RESULT)
                .putExtra("pkg", packageName)
                .putExtra("dir", apkDir);
        return PendingIntent.getBroadcast(context, sessionId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender();
    }
}
