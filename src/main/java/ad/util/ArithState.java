package ad.util;

import android.text.TextUtils;

/**
 * The obfuscator's counters that the SDK's branches test (counter, rotatorA and branchSeed start
 * odd, which keeps their callers on the normal path), and the "ad_settings" values read with them.
 */
public class ArithState {

    public static int counter = 1;
    public static int state;
    public static int index;
    public static int remainder;
    public static int seed;
    public static int rotatorA = 1;
    public static int rotatorB;
    public static int branchSeed = 1;
    public static int branchState;

    /** The offline config of the last cloud sync; read back from "ad_settings" when unset. */
    public static String offlineConfig;

    /** Steps the counter a launched promotion mixes; it stays odd. */
    public static void onLaunchSuccess() {
        counter = (counter + 2) % 128;
    }

    private static PrefStore settings() {
        return new PrefStore(AppContext.context, "ad_settings");
    }

    /** The layer config version the last ad response gave, 0 when none. */
    public static int getLayerConfigVersion() {
        try {
            return Integer.parseInt(settings().getString("layer_config_version", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getOfflineAds() {
        if (TextUtils.isEmpty(offlineConfig)) {
            offlineConfig = settings().getString("mads_offline_config", "");
        }
        return offlineConfig;
    }

    /** A value of "ad_settings", "" when none. */
    public static String getSetting(String key) {
        return settings().getString(key, "");
    }



    /** The portal the package's download was started from. */
    public static String getPortal(String pkg) {
        return getSetting(pkg + "portal");
    }

    /** Keeps the final URL an ad's redirects led to. */
    public static void putFinalUrl(String url, String result) {
        new PrefStore(AppContext.context, "ad_final_url").putString(url, result);
    }
}
