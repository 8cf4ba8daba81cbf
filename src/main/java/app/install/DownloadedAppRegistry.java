package app.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;

import ad.info.AdInfo;
import ad.record.AdRecordStore;
import ad.util.AppContext;
import ads.download.CpiItem;

/**
 * The apps of ads whose APK was downloaded: the latest one still waiting to be installed, the icon
 * of an app (from its APK, or from the installed app), and which promotion was shown for one.
 */
public class DownloadedAppRegistry {

    /** The latest downloaded app whose APK is there and that is not installed, or null. */
    public static CpiItem getDownloadedApp() {
        AdRecordStore store = AdRecordStore.getInstance(AppContext.context);
        for (AdInfo info : store.dao.queryPendingRecords(store.getReadableDatabase())) {
            String path = info.getExtra("apk_path");
            if (info.downloadState != AdInfo.DownloadState.DOWNLOADED || TextUtils.isEmpty(path) || !new File(path).exists()
                    || isInstalled(AppContext.context, info.packageName)) {
                continue;
            }
            CpiItem item = new CpiItem();
            item.packageName = info.packageName;
            item.name = TextUtils.isEmpty(info.title) ? info.packageName : info.title;
            item.path = path;
            item.size = new File(path).length();
            item.putExtra("portal", info.portal);
            item.putExtra("url", info.url);
            return item;
        }
        return null;
    }

    static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The icon in the app's APK, else the installed app's icon, else null. */
    public static Drawable getAppIcon(Context context, CpiItem item) {
        if (item == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        try {
            if (!TextUtils.isEmpty(item.path)) {
                PackageInfo info = pm.getPackageArchiveInfo(item.path, 0);
                if (info != null && info.applicationInfo != null) {
                    info.applicationInfo.sourceDir = item.path;
                    info.applicationInfo.publicSourceDir = item.path;
                    return info.applicationInfo.loadIcon(pm);
                }
            }
            return pm.getApplicationIcon(item.packageName);
        } catch (Exception e) {
            return null;
        }
    }

    /** Notes on the app's download record that this promotion was shown, and when. */
    public static void recordPromotion(String promotion, CpiItem item) {
        if (item == null || TextUtils.isEmpty(item.packageName)) {
            return;
        }
        AdRecordStore store = AdRecordStore.getInstance(AppContext.context);
        AdInfo info = store.findAdInfo(item.packageName, item.getExtra("url"));
        if (info != null) {
            info.putExtra("promotion", promotion);
            info.putExtra("promotion_time", String.valueOf(System.currentTimeMillis()));
            store.saveRecord(info);
        }
    }
}
