/*
 * Computes MD5 hashes from one lazily created shared MessageDigest that is cloned for each string
 * hash. md5Hex encodes a string as UTF-8, digests it and renders the bytes as lowercase hex.
 * hashStream feeds a resource in 8 KB chunks into a digest the caller supplies and logs the size
 * and time taken.
 */
package app.hash;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.resource.AdResource;

import app.callback.AdUtils;

public final class HashUtils {

    /**
     * Created on first getSharedDigest call; stays null if MD5 is unavailable, which makes md5Hex
     * return null.
     */
    public static MessageDigest sharedDigest;

    /**
     * Returns the MD5 digest represented as a hex string.
     *
     * @param stringData the data to calculate the digest for.
     */
    public static String md5Hex(String stringData) {
        byte[] data = null, result = null;

        if (stringData != null) {
            try {
                data = stringData.getBytes("UTF-8");

                // A clone gives this call its own digest state, so concurrent hashes do not mix
                // input.
                MessageDigest digest = HashUtils.cloneDigest();

                if (data != null && digest != null) {

                    digest.update(data);

                    result = digest.digest();
                }

                if (result != null) {

                    StringBuilder md5 = new StringBuilder();

                    for (byte b : result) {

                        int rc = b;

                        // Converts the signed byte to 0..255, e.g. -1 becomes 255 and later "ff".
                        if (rc < 0) {

                            rc += 256;
                        }

                        String hex = Integer.toHexString(rc);

                        StringBuilder add0for16 = new StringBuilder();

                        // Pads to two digits: 10 gives "a", written as "0a", so 16 digest bytes
                        // always yield 32 characters.
                        for (int len = hex == null ? 0 : hex.length(); len < 2; len++) {

                            add0for16.append('0');

                        }

                        if (hex != null) {

                            add0for16.append(hex);

                        }

                        md5.append(add0for16.toString());

                    }

                    return md5.toString();

                }

            } catch (UnsupportedEncodingException e) {

                AdUtils.logErrorWithTrace("HashUtils", e.getMessage(), e);

            }

        }

        // Reached for null input, an encoding failure or an unavailable digest.
        return null;

    }

    /**
     * Synchronized so racing first calls create only one shared instance.
     */
    public static synchronized MessageDigest getSharedDigest() {

        if (null == sharedDigest) {

            try {

                sharedDigest = MessageDigest.getInstance("MD5");

            } catch (NoSuchAlgorithmException e) {

                AdUtils.logErrorWithTrace("HashUtils", e.getMessage(), e);

            }

        }

        return sharedDigest;

    }

    public static MessageDigest cloneDigest() {

        MessageDigest digest = HashUtils.getSharedDigest();

        if (null != digest) {
            try {

                // Try to clone it; if that fails, the shared digest is returned.

                digest = (MessageDigest) digest.clone();
            } catch (Exception e) {

                AdUtils.logDebug("HashUtils", e.toString());

            }
        }

        return digest;
    }

    /**
     * Returns the digest bytes, or null when opening or reading the resource fails; the caller
     * owns the digest.
     */
    public static byte[] hashStream(MessageDigest digest, AdResource adResource) {

        long beginTime = System.currentTimeMillis();

        long n = 0;

        try {
            // The resource must be opened before any read call.
            adResource.open(AdResource.AccessMode.Read);

            final int BUFFER_SIZE = 1024 * 8;

            byte[] buffer = new byte[BUFFER_SIZE];

            int count = -1;

            while ((count = adResource.read(buffer)) != -1) {

                digest.update(buffer, 0, count);

                n += count;
            }

            // digest() also resets the digest, so it can hash another stream afterwards.
            return digest.digest();
        } catch (FileNotFoundException e) {

            AdUtils.logErrorWithTrace("HashUtils", e.getMessage(), e);

        } catch (IOException e) {

            AdUtils.logErrorWithTrace("HashUtils", e.getMessage(), e);

        } finally {

            // Closes the resource on every path. The log divides milliseconds by 1000, e.g. 500 ms
            // prints "0.5 s."
            adResource.close();

            AdUtils.logVerbose("HashUtils", n + " bytes file hash -> " +
                    (double) (System.currentTimeMillis() - beginTime) / 1000.0 + " s.");
        }

        return null;
    }

}
