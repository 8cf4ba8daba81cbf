package app.transfer;

import android.text.TextUtils;

import ad.event.AdEventBus;
import ad.info.AdInfo;

/**
 * Whether an APK may be downloaded for a reserve: not when the reserve of the package names
 * another file (its md5).
 */
public class DownloadPolicy {

    public static boolean isAllowed(String packageName, String md5) {
        for (AdInfo info : AdEventBus.getInstance().getRecordsByPackage(packageName)) {
            if (!TextUtils.isEmpty(info.md5) && !TextUtils.isEmpty(md5) && !info.md5.equals(md5)) {
                return false;
            }
        }
        return true;
    }
}
