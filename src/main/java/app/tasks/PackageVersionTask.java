/*
 * Background task that looks up an installed package and reports it as added with its version name
 * and code. If the lookup returns null or throws, nothing is reported.
 */
package app.tasks;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.ads.core.BackgroundTask;

import ads.stats.CpiStatsReporter;
import ad.util.PackageUtils;

public class PackageVersionTask extends BackgroundTask {

    public final Context context;
    public final String packageName;

    public PackageVersionTask(String threadName, Context context, String packageName) {
        super(threadName);
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void doWork() {
        try {
            PackageInfo packageInfo = PackageUtils.getPackageInfo(context, packageName);
            // A null result sends no report.
            if (packageInfo != null) {
                CpiStatsReporter.reportPackageAdded(packageName, packageInfo.versionName, packageInfo.versionCode);
            }
        } catch (Exception e) {
        }
    }
}
