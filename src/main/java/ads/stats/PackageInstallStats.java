/*
 * Reports install-related analytics events. Each reporting method builds an insertion-ordered map
 * of string properties and passes it to onEvent, which forwards it to StatsHelper and writes a
 * debug log line. Each reporting method catches any Exception from its own body and logs it
 * instead of rethrowing. The reward method also saves the parsed reward JSON, with an added "from"
 * entry, in the "REWARD_APP" preference store under the package name.
 */
package ads.stats;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ad.util.AppContext;
import ad.util.PrefStore;
import ads.download.CpiItem;
import app.callback.AdUtils;
import app.crypto.LockedCounters;
import app.stats.StatsHelper;
import app.util.MathUtils;

import org.json.JSONObject;

public class PackageInstallStats {
    /**
     * The log line calls info.toString(), so info must not be null.
     */
    public static void onEvent(Context context, String eventName, HashMap<String, String> info) {
        StatsHelper.sendEvent(context, eventName, info);
        AdUtils.logDebug("Stats.PackageInstallStats", "#onEvent[" + eventName + "]  Info = " + info.toString());
    }

    public static void collectClickInstallApk(Context context) {
        if (context == null) {
            return;
        }

        try {
            HashMap<String, String> info = new LinkedHashMap<>();
            // The runtime simple class name of the passed context is used, not a fixed label.
            String from_class = context.getClass().getSimpleName();
            info.put("from", from_class);

            onEvent(context, "UF_ClickInstallApk", info);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectClickInstallApk error : "), "Stats.PackageInstallStats");
        }
    }

    /**
     * cpiItem is not null-checked: a null throws NullPointerException, which the catch below logs.
     */
    public static void collectClickInstallRewardApk(Context context, CpiItem cpiItem) {
        if (context == null) {
            return;
        }

        try {
            HashMap<String, String> info = new LinkedHashMap<>();

            String rewardApp_json = cpiItem.getExtra("extra_reward_app");
            if (TextUtils.isEmpty(rewardApp_json)) {
                // Without the reward extra, no event is sent and nothing is stored.
                return;
            }
            // Malformed JSON throws JSONException, which is caught below, so nothing is sent or
            // stored.
            JSONObject rewardAppObject = new JSONObject(rewardApp_json);

            info.put("type", "0");
            // optString returns an empty string for a missing key, so absent fields are sent as
            // empty values instead of being left out.
            info.put("incentive_price", rewardAppObject.optString("reward"));
            info.put("pkg_name", cpiItem.packageName);
            info.put("apk_id", rewardAppObject.optString("apk_id"));
            info.put("apk_size", rewardAppObject.optString("pkg_size"));
            info.put("", rewardAppObject.optString(""));
            info.put("portal", context.getClass().getSimpleName());

            // This is added only to the stored JSON; the event carries the same class name as
            // "portal".
            rewardAppObject.put("from", context.getClass().getSimpleName());

            AdUtils.logDebug("Stats.PackageInstallStats", "Install_IncentiveAPP : ".concat(info.toString()));
            // The event goes through the app-wide AppContext.context, not the caller's context.
            onEvent(AppContext.context, "Install_IncentiveAPP", info);

            PrefStore preferences = new PrefStore(AppContext.context, "REWARD_APP");
            // Only reached if the event call returned without throwing.
            preferences.putString(cpiItem.packageName, rewardAppObject.toString());
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectClickInstallRewardApk error : "), "Stats.PackageInstallStats");
        }
    }

    // XOR-decodes an obfuscated string with a position-dependent key
    public static String decode(String s, int key) {
        char[] source = s.toCharArray();
        // The key and loop index live in shared static fields, so the lock stops concurrent
        // callers from overwriting each other's index mid-loop.
        synchronized (LockedCounters.lock) {
            LockedCounters.total = key;

            char[] result = new char[source.length];
            LockedCounters.count = 0;
            do {
                int index = LockedCounters.count;
                if (index >= source.length) {
                    // Returning inside the synchronized block releases the lock.
                    return new String(result);
                }
                // Multiplication binds tighter than XOR, so each char is XORed with key*index and
                // the constant; the casts keep only the low 16 bits.
                result[index] = (char) ((int) (source[index] ^ LockedCounters.total * index ^ 0xe07bdf1a5baa3cf2L));
                LockedCounters.count++;
            } while (true);
        }
    }

    public static void statsDynamicInstall(String pkg, boolean result, int errCode, String errMsg) {
        try {
            HashMap<String, String> propMap = new LinkedHashMap<>();
            propMap.put("pkg", pkg);
            propMap.put("result", String.valueOf(result));
            propMap.put("errCode", String.valueOf(errCode));
            propMap.put("errMsg", errMsg);
            // Color.argb(0, 0, 0, 0) is 0, so the key passed is 42697.
            onEvent(AppContext.context, decode("", Color.argb(0, 0, 0, 0) + 42697).intern(), propMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsDynamicInstall error : e "), "Stats.PackageInstallStats");
        }
    }
}
