package san.alive;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.notification.NotificationChannelHelper;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * The service of the "notify" keep-alive strategy (AdUtils.startKeepAlive / stopKeepAlive):
 * "notify_status" 1 keeps the process in the foreground under an ongoing notification while the
 * SDK preloads ads or their resources; 2 takes the notification down and stops the service.
 */
public class KeepAliveService extends Service {

    public static final String CHANNEL_ID = "ad_keep_alive";
    public static final int NOTIFICATION_ID = 100003;

    public static volatile boolean isRunning;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int status = intent == null ? 0 : intent.getIntExtra("notify_status", 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannelHelper.createChannel(CHANNEL_ID, getString(R.string.app_name));
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // Both statuses come through startForegroundService, so the service goes to the foreground
        // before it may stop.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .build());
        if (status == 1) {
            isRunning = true;
            return START_STICKY;
        }
        isRunning = false;
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
