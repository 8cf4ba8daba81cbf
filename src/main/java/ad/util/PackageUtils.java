/*
 * Looks up installed packages through the PackageManager and derives an install state, a
 * first-install time and the Play Store version from the PackageInfo. getPackageInfo is the single
 * look-up that every other method reads, and its null result stands for a package that is not
 * installed or cannot be read.
 */
package ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/** Installed-package look-ups. */
public class PackageUtils {

    /**
     * The package whose versionName getGpVersion reports.
     */
    private static final String GP_PACKAGE = "com.android.vending";

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        // A null context or an empty name returns null without asking the PackageManager, so
        // callers treat it as not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /** 0 not installed, 1 installed at versionCode or newer, 2 an older version installed. */
    public static int getInstallState(Context context, String packageName, int versionCode) {
        PackageInfo info = getPackageInfo(context, packageName);
        if (info == null) {
            return 0;
        }
        // Example: an installed versionCode of 40 gives 1 when 40 is asked for and 2 when 41 is
        // asked for.
        return info.versionCode >= versionCode ? 1 : 2;
    }

    public static long getInstallTime(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // Returns 0 when the package is absent, else the platform's first-install time in
        // milliseconds.
        return info == null ? 0L : info.firstInstallTime;
    }

    /** The Play Store's version name, "" when it is not installed. */
    public static String getGpVersion(Context context) {
        PackageInfo info = getPackageInfo(context, GP_PACKAGE);
        return info == null || info.versionName == null ? "" : info.versionName;
    }
}
