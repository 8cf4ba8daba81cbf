package ad.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The user's ad settings sent with each request. flowIndex starts even and flowState odd, which
 * keeps the obfuscator's branches of its callers on the normal path.
 */
public class AdSettings {

    public static int flowIndex = 0;
    public static int flowState = 1;

    /** The consent the user gave ("ad_settings" gdpr_consent), else the given default. */
    public static boolean isGdprConsented(boolean defValue) {
        if (AppContext.context == null) {
            return defValue;
        }
        return new PrefStore(AppContext.context, "ad_settings").getBoolean("gdpr_consent", defValue);
    }

    /** The operator (MCC + MNC) of the network the device is on, "" when unknown. */
    public static String getStation() {
        try {
            TelephonyManager manager = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager.getNetworkOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }
}
