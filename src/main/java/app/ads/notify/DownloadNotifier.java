/*
 * Posts one auto-cancelling notification for a failed app download, using the package name as its
 * text and, on API 26 and later, the ad_download channel.
 */
package app.ads.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.notification.NotificationChannelHelper;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/** Tells the user that the download of an app an ad page started has failed. */
public class DownloadNotifier {

    public static final String CHANNEL = "ad_download";

    public static void notifyFailed(Context context, String packageName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service nothing is posted, and no exception is raised.
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        // From API 26 a notification needs a channel. Creating a channel whose id already exists
        // does not add a second one, so this call is repeated on every failure.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(NotificationChannelHelper.createChannel(CHANNEL,
                    context.getString(R.string.download_failed_channel)));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.app_icon)
                .setContentTitle(context.getString(R.string.download_failed_title))
                .setContentText(packageName)
                .setAutoCancel(true);
        // The id comes from the hash of a string holding the package name. A second failure for
        // the same package therefore replaces the earlier notification instead of adding another.
        manager.notify(("download_failed_" + packageName).hashCode(), builder.build());
    }
}
