package san.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import ad.record.AdRecordStore;
import ads.download.CpiItem;
import app.ads.core.TaskExecutor;
import app.promotion.OutProActiveOperator;
import base.ads.active.ProActiveStats;

/**
 * Opened from the "open" promotion of an installed app: runs the operator that starts the app
 * (extra "intent_pkg") and closes.
 */
public class OutProActiveOperatorActivity extends Activity {

    /** Counters the operator mixes; guardCounter stays odd on the normal path. */
    public static int guardCounter = 1;
    public static int guardSequence = 0;

    public String pkgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pkgName = getIntent().getStringExtra("intent_pkg");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(100002);
        }
        CpiItem item = new CpiItem();
        item.packageName = pkgName;
        item.putExtra("source_key", getIntent().getStringExtra("source_key"));
        TaskExecutor.getInstance().execute(new OutProActiveOperator(this, item), 2);
        finish();
    }

    /** Starts the installed app of the promotion and marks its download active. */
    public static void reportForegroundStart(Context context, CpiItem item, boolean installed) {
        if (!installed) {
            return;
        }
        if (ProActiveStats.launchApp(context, item.packageName)) {
            AdRecordStore.getInstance(context).handleActive(item.packageName);
        }
    }

    public static void reportScreenState(CpiItem item) {
        Log.d("OutProActiveOperatorActivity", "open promotion of " + item.packageName + " from " + item.getExtra("source_key"));
    }
}
