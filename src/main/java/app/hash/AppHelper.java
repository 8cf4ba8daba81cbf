package app.hash;

import android.util.Base64;

/** Text form of a checksum's bytes (base64, as the download hosts send theirs). */
public class AppHelper {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
