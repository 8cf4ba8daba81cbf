/*
 * Computes and caches a per-process key derived from the application's label. getAppKey gets the
 * PackageManager through reflection, with the class name and the method name built by decodeString
 * from the encodedKey table. It reads the label, passes the raw label to AdUtils.recordAppLabel,
 * and then replaces the cached value with the label's hash code as a decimal string. Later calls
 * return the cached string without any lookup, because the work only runs while cachedAppKey is
 * null or empty.
 */
package app.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

import app.callback.AdUtils;

public
class AppKeyHelper {

    public static String cachedAppKey;

    public static String getAppKey(Context context) {
        if (TextUtils.isEmpty(cachedAppKey)) {
            CharSequence applicationName;
            PackageManager packageManager;
            ApplicationInfo applicationInfo;
            try {
                Class mm = Class.forName(decodeString(0, -1, 0));
                Method method = mm.getMethod(
                        decodeString(
                                encodedKey[8] - 1,
                                encodedKey[4],
                                encodedKey[4] & 3
                        )
                );
                packageManager = (PackageManager) method.invoke(context);
            } catch (Throwable nul_e) {
                // Rethrows the cause when there is one, so an exception thrown inside the invoked
                // method surfaces as itself rather than wrapped in InvocationTargetException;
                // sneakyThrow lets checked throwables escape without a throws clause.
                throw sneakyThrow(nul_e.getCause() != null ? nul_e.getCause() : nul_e);
            }
            applicationInfo = context.getApplicationInfo();
            applicationName = packageManager.getApplicationLabel(applicationInfo);
            // String.valueOf turns a null label into the text "null", so the key is never null
            // after this point.
            cachedAppKey = String.valueOf(applicationName);

            AdUtils.recordAppLabel(cachedAppKey);

            // Example: a label "Abc" hashes to 65*961 + 98*31 + 99 = 65602, so the cached key
            // becomes "65602"; negative hashes keep their minus sign.
            cachedAppKey = cachedAppKey.hashCode() + "";
        }
        return cachedAppKey;
    }

    /**
     * Builds a string of 23 - 6*i3 characters. The first is 97 + 6*i, and each later one adds
     * encodedKey[index] - 8 to the previous value, where index starts at i2 + 5 and moves up by
     * one per character. The hibyte constructor maps each byte to the char (b & 0xff).
     */
    public static String decodeString(int i, int i2, int i3) {
        int index = i2 + 4;
        int len = 23 - i3 * 6;
        int index2 = i * 6 + 97;
        byte[] ret = new byte[len];
        for (int i5 = 0; ; i5++) {
            ret[i5] = (byte) index2;
            if (i5 == len - 1) {
                return new String(ret, 0);
            }
            index++;
            index2 = index2 + encodedKey[index] - 8;
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Step table read by decodeString; changing any entry changes the names that getAppKey
     * reflects on.
     */
    public static final byte[] encodedKey = new byte[]
            {27, -59, -8, -103, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29, 52, 7, 14, -7, 27, 4, 6, 23, -28, 25, 10, 16, -2, 14, 6, -16, 28, 21, -5, 14, 6, 21};

}
