package timemachine.timeunknown.settingpast.status_saver_kotlin.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.db.SQLiteDatabaseHandler;
import timemachine.timeunknown.settingpast.status_saver_kotlin.util.SaverConstants;

/**
 * Keeps the deleted-messages feature in the foreground while the log screen's service switch is
 * on (started with "ACTION_START_FOREGROUND_SERVICE" and "inputExtra", stopped by stopService).
 * Its notification counts the unread messages stored for the social apps and is refreshed on each
 * "NotiCaptureReciever" broadcast of NotificationService.
 */
public class NotiCounterForegroundService extends Service {
    public static final String CHANNEL_ID = "NotiCounterChannel";
    public static final int NOTIFICATION_ID = 1;

    public String inputExtra;
    private boolean registered;

    private final BroadcastReceiver captureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "ACTION_START_FOREGROUND_SERVICE".equals(intent.getAction())) {
            inputExtra = intent.getStringExtra("inputExtra");
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.notification_list), NotificationManager.IMPORTANCE_LOW);
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            }
            startForeground(NOTIFICATION_ID, buildNotification());
            if (!registered) {
                IntentFilter filter = new IntentFilter("NotiCaptureReciever");
                if (Build.VERSION.SDK_INT >= 33) {
                    registerReceiver(captureReceiver, filter, RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(captureReceiver, filter);
                }
                registered = true;
            }
        }
        return START_STICKY;
    }

    public Notification buildNotification() {
        int count = SQLiteDatabaseHandler.getDatabaseHelper(getApplicationContext()).allUnreadNotificationsCount(SaverConstants.SOCIAL_TAB_PACKAGES);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.noti_counter_title, count))
                .setContentText(inputExtra)
                .setSmallIcon(R.drawable.app_icon)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    @Override
    public void onDestroy() {
        if (registered) {
            unregisterReceiver(captureReceiver);
            registered = false;
        }
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
