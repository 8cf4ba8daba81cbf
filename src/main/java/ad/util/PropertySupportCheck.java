package ad.util;

import android.text.TextUtils;

/** Tells whether the device answers a system property. */
public class PropertySupportCheck {

    public static Boolean check(String propName) {
        return !TextUtils.isEmpty(SystemProperties.getSystemProperty(propName));
    }
}
