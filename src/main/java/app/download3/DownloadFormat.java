/*
 * Turns a byte count into a size with one decimal and a unit from B up to TB.
 */
package app.download3;

import android.util.SparseArray;

import java.util.Locale;

/**
 * Sizes of downloads as people read them ("1.5 MB").
 */
public class DownloadFormat {

    /** Unit names by power of 1024. */
    public static final SparseArray<String> sizeNames = new SparseArray<>();

    static {
        sizeNames.put(0, "B");
        sizeNames.put(1, "KB");
        sizeNames.put(2, "MB");
        sizeNames.put(3, "GB");
        sizeNames.put(4, "TB");
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " " + sizeNames.get(0);
        }
        int unit = 0;
        double value = bytes;
        // The loop divides until the value is under 1024 or the unit is TB: 1572864 goes to 1536,
        // then 1.5, printed as "1.5 MB" with a dot because of Locale.US.
        while (value >= 1024 && unit < sizeNames.size() - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, sizeNames.get(unit));
    }
}
