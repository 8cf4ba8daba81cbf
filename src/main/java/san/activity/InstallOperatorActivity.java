/*
 * Handles a tap on the full-screen install promotion. It dismisses notification 100001 and checks
 * that "intent_pkg" names the app the registry holds as downloaded. It then prepares the install
 * with the source key and that package's ad record, and runs the full-screen installer on the task
 * executor.
 */
package san.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import ad.record.AdRecordStore;
import ads.download.CpiItem;
import app.ads.core.TaskExecutor;
import app.install.DownloadedAppRegistry;
import app.install.FullScreenInstaller;
import app.install2.InstallHelper;

/**
 * Opened from the full-screen "install" promotion of a downloaded app (extra "intent_pkg"): hands
 * the APK to the package installer and records the promotion.
 */
public class InstallOperatorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(100001);
        }
        String pkg = getIntent().getStringExtra("intent_pkg");
        CpiItem item = DownloadedAppRegistry.getDownloadedApp();
        // With no downloaded app, or one for another package, the screen closes without installing
        // anything.
        if (item == null || !TextUtils.equals(pkg, item.packageName)) {
            finish();
            return;
        }
        InstallHelper.prepareInstall(item, getIntent().getStringExtra("source_key"), true, AdRecordStore.getInstance(this).findRecordByPackage(pkg));
        TaskExecutor.getInstance().execute(new FullScreenInstaller(this, item), 2);
    }
}
