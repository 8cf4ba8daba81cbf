package ad.util;

/**
 * The hidden strings of AppDownloadHandler's reflective package look-up. Like the project's other
 * hidden tables, the table is blank here and no decoder is written: the look-up cannot run.
 */
public class ObfuscatedStrings {

    public static byte[] data = {};

    public static String decode(byte first, byte second, byte third) {
        throw new IllegalStateException("hidden string table is blank");
    }
}
