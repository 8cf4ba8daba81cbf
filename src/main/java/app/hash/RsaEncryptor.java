package app.hash;

/**
 * Encrypts the gzip-mode ad request with the server's public key. The key is hidden in the first
 * commit and is not in the tree, so nothing is encrypted ("").
 */
public class RsaEncryptor {

    public static String encrypt(String data) {
        // Nothing to encode with while the key table is empty.
        return "";
    }
}
