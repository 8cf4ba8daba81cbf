package app.hash;

import android.text.TextUtils;
import android.util.Base64;

import ad.cache.MadsHelper;
import app.callback.AdUtils;

import java.nio.charset.StandardCharsets;

/**
 * The request-body encoder of the config and ad requests (the non-debug, non-async bodies): the
 * text, AES-encrypted with the key the SDK's config store names "request_key" (the key's bytes in
 * Base64, a setting as the servers' addresses are), in Base64. With no key set it gives "", which
 * the callers treat as "could not build the body". The plain bodies (test mode, async load) do
 * not go through here.
 */
public class Keys {

    public static String encode(String text) {
        String key = MadsHelper.getConfigString("request_key", "");
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        byte[] encrypted = AdUtils.aesEncrypt(text.getBytes(StandardCharsets.UTF_8), Base64.decode(key, Base64.DEFAULT));
        return encrypted == null ? "" : Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
