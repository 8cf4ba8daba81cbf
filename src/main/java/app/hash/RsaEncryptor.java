package app.hash;

import android.text.TextUtils;
import android.util.Base64;

import ad.cache.MadsHelper;
import app.callback.AdUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

/**
 * Encrypts the gzip-mode ad request with the server's public key, the X.509 key in Base64 that the
 * SDK's config store names "request_public_key" (a setting as the servers' addresses are): the
 * data gzipped, RSA-encrypted block by block, in Base64. With no key set it gives "".
 */
public class RsaEncryptor {

    /** The most one PKCS#1 block takes with a key of 1024 bits or more. */
    private static final int BLOCK = 117;

    public static String encrypt(String data) {
        String key = MadsHelper.getConfigString("request_public_key", "");
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return "";
        }
        byte[] bytes = zipped.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int start = 0; start < bytes.length; start += BLOCK) {
            byte[] encrypted = AdUtils.rsaEncrypt(Arrays.copyOfRange(bytes, start, Math.min(start + BLOCK, bytes.length)), key);
            if (encrypted == null) {
                return "";
            }
            out.write(encrypted, 0, encrypted.length);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
