/*
 * Gathers this app's identity once at startup and publishes it in public static fields for other
 * code to read. initialize obtains a PackageManager and then the app's PackageInfo through
 * reflective calls whose class and method names come from decode over STRING_TABLE. Manifest
 * metadata, the version fields, the launcher activities and a stored preference then fill the
 * statics. A failure while looking up the manager or the package info returns early and leaves the
 * statics unchanged. Errors that are not Exceptions are rethrown through rethrow.
 */
package app.info;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import ad.util.AppInfoUtils;
import ad.util.PrefStore;
import app.callback.AdUtils;

public class AppInfoLoader {
    public static String token;
    public static String appId;
    public static String versionName;
    public static int versionCode;
    public static String channel;
    public static String promotionChannel;
    public static Set<String> launcherActivities;
    // Encoded table from which decode() builds reflection names
    public static final byte[] STRING_TABLE = {116, 119, 55, -92, 0, 17, -34, 19, 4, 10, -8, 8, 0, -26, 39, -6, 11, 15, -8, 16, -1, -4, -3, -52, 55, 14, 1, 8, -13, 11, 8, -68, 23, 46, 1, 8, -13, 21, -2, 15, -8, 16, -1, -4, -3, -52, 55, 14, 1, 8, -13, 11, 8, -68, 68, -1, -61, 36, 19, 4, 10, -8, 8, 0, -22, 22, 15, -11, 8, 0, 15, 0, 17, -34, 19, 4, 10, -8, 8, 0, -22, 22, 15, -11, 8, 0, 15};

    /**
     * Runs AdUtils.init before any lookup, so it runs even when the method later returns early.
     */
    public static void initialize(Context context, String token) {
        AdUtils.init(context);
        PackageManager manager;
        try {
            // Resolves a class by a decoded name and invokes one of its no-argument methods on the
            // context; the result is cast to PackageManager.
            Class<?> contextClass = Class.forName(decode((byte) STRING_TABLE[9], (byte) STRING_TABLE[26], (byte) (STRING_TABLE[16] + 1)));
            byte length = (byte) STRING_TABLE[19];
            byte seed = (byte) STRING_TABLE[4];
            String methodName = decode(length, seed, (byte) (seed | 0x42));
            manager = (PackageManager) contextClass.getMethod(methodName).invoke(context);
        } catch (Throwable t) {
            // Unwrap reflection failures: exceptions abort silently, anything else propagates
            Throwable cause = t.getCause();
            // Reflection wraps a failure inside the invoked method, so getCause is checked first;
            // the wrapped cause, or else the original throwable, decides between silent return and
            // rethrow.
            Throwable thrown = cause != null ? cause : t;
            if (thrown instanceof Exception) {
                return;
            }
            // Written as a throw statement so the compiler treats this path as ending; rethrow
            // itself never returns.
            throw rethrow(thrown);
        }
        if (manager == null) {
            return;
        }
        try {
            // A null or empty token argument falls back to manifest metadata, or to "default" if
            // that is absent.
            if (TextUtils.isEmpty(token)) {
                token = AppInfoUtils.getMetaData(context, "com.brivatix.token", "default");
            }
            HashMap<String, String> cache = AppInfoUtils.params;
            // appId defaults to the package name when the metadata entry is missing.
            String appId = AppInfoUtils.getMetaData(context, "CLOUD_APPID", context.getPackageName());
            String channel = AppInfoUtils.getMetaData(context, "com.brivatix.channel", "default");
            String packageName = context.getPackageName();
            PackageInfo info;
            try {
                // Invokes a (String, int) method on the manager with the package name and flag 0,
                // casting the result to PackageInfo.
                info = (PackageInfo) Class.forName(decode((byte) STRING_TABLE[4], (byte) STRING_TABLE[26], (byte) -STRING_TABLE[6]))
                        .getMethod(decode((byte) STRING_TABLE[7], (byte) STRING_TABLE[4], (byte) STRING_TABLE[20]), String.class, int.class)
                        .invoke(manager, packageName, 0);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                Throwable thrown = cause != null ? cause : t;
                if (thrown instanceof Exception) {
                    return;
                }
                throw rethrow(thrown);
            }
            int versionCode;
            String versionName = null;
            if (info != null) {
                versionCode = info.versionCode;
                versionName = info.versionName;
            } else {
                versionCode = 0;
            }
            // The statics are written only after both lookups succeed, so an early return leaves
            // values from any earlier call.
            AppInfoLoader.token = token;
            AppInfoLoader.appId = appId;
            AppInfoLoader.versionCode = versionCode;
            AppInfoLoader.versionName = versionName;
            AppInfoLoader.channel = channel;
            String ownPackage = context.getPackageName();
            ArrayList<String> activities = new ArrayList<>();
            try {
                Intent launchIntent = manager.getLaunchIntentForPackage(ownPackage);
                if (launchIntent != null) {
                    // Uses the launch intent to list every activity that resolves it; if no launch
                    // intent exists or the query throws, the set is left empty.
                    for (ResolveInfo resolveInfo : manager.queryIntentActivities(launchIntent, 0)) {
                        activities.add(resolveInfo.activityInfo.name);
                    }
                }
            } catch (Exception ignored) {
            }
            // The HashSet collapses duplicate activity names.
            launcherActivities = new HashSet<>(activities);
            promotionChannel = new PrefStore(context, "Settings").getString("promotion_channel", "");
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a string of length 33 - lengthKey: the first byte is 103 - start*6, and each later
     * byte adds table[index] - 2 to the previous one. index starts at offset + 5 for the first
     * read. For example, lengthKey 31 and start 2 give two bytes, the first being 91. A length of
     * zero makes the out[0] write throw.
     */
    public static String decode(byte lengthKey, int start, byte offset) {
        int index = offset + 4;
        int value = 103 - start * 6;
        byte[] table = STRING_TABLE;
        int length = 33 - lengthKey;
        byte[] out = new byte[length];
        int pos = 0;
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            index++;
            if (next == length) {
                // This String constructor maps each byte to the char with the same low eight bits
                // and a zero high byte.
                return new String(out, 0);
            }
            value = value + table[index] - 2;
            pos = next;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause, because T is
        // inferred as RuntimeException at the call site.
        throw (T) thrown;
    }
}
