package app.util;

/**
 * The hidden names of the package-manager calls that AdUtils.runCpiCloudWork makes by reflection.
 * The table is hidden in the first commit and is not in the tree, so the names cannot be had:
 * the caller falls back to its "new update" answer.
 */
public class PackageHelper {

    /** The hidden table; absent. */
    public static final byte[] stringTable = {};

    public static String decode(byte a, byte b, byte c) {
        // Nothing to read while the table is empty.
        return "";
    }
}
