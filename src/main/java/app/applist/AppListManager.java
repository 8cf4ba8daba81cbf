package app.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import ad.util.AppContext;
import ad.util.PrefStore;

/**
 * The installed apps, counted by where they came from (Google Play or elsewhere); the counts and
 * the time of the count are kept in the "app_list" preferences, where AppUsagePrefs and the stats
 * read them. The list itself is sent nowhere: no server for it is named in the tree.
 */
public class AppListManager {

    private static final AppListManager instance = new AppListManager();
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public static AppListManager getInstance() {
        return instance;
    }

    private static PrefStore prefs() {
        return new PrefStore(AppContext.context, "app_list");
    }

    /** Counts again when the set of installed apps changed since the last count, or when forced. */
    public synchronized void syncChanges(boolean force) {
        List<PackageInfo> apps = installedApps();
        if (force || prefs().getInt("list_hash", 0) != hashOf(apps)) {
            record(apps);
        }
    }

    /** Counts all apps again, at most once a day unless forced. */
    public synchronized void syncAll(boolean force) {
        if (force || System.currentTimeMillis() - prefs().getLong("upload_time", 0L) >= DAY_MS) {
            record(installedApps());
        }
    }

    private static List<PackageInfo> installedApps() {
        return AppContext.context.getPackageManager().getInstalledPackages(0);
    }

    private static int hashOf(List<PackageInfo> apps) {
        int hash = 1;
        for (PackageInfo app : apps) {
            hash = 31 * hash + app.packageName.hashCode();
        }
        return hash;
    }

    private static void record(List<PackageInfo> apps) {
        PackageManager pm = AppContext.context.getPackageManager();
        int gp = 0;
        int other = 0;
        for (PackageInfo app : apps) {
            if (app.applicationInfo != null && (app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            String installer;
            try {
                installer = pm.getInstallerPackageName(app.packageName);
            } catch (Exception e) {
                installer = null;
            }
            if ("com.android.vending".equals(installer)) {
                gp++;
            } else {
                other++;
            }
        }
        PrefStore prefs = prefs();
        prefs.putInt("gp_count", gp);
        prefs.putInt("other_count", other);
        prefs.putInt("list_hash", hashOf(apps));
        prefs.putLong("upload_time", System.currentTimeMillis());
        prefs.putBoolean("synced", true);
    }
}
