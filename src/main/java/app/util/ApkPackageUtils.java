package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/** Reads an APK file that is not installed. */
public class ApkPackageUtils {

    public static PackageInfo getApkPackageInfo(Context context, String path) {
        try {
            return context.getPackageManager().getPackageArchiveInfo(path, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The app name the APK at path declares, null when it cannot be read. */
    public static String getApkLabel(Context context, String path, PackageInfo info) {
        try {
            ApplicationInfo appInfo = info.applicationInfo;
            appInfo.sourceDir = path;
            appInfo.publicSourceDir = path;
            CharSequence label = appInfo.loadLabel(context.getPackageManager());
            return label == null ? null : label.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
