/*
 * Cancels the notification whose id the close action carries.
 */
package san.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The close button of a promotion notification: removes the notification "notifyId".
 */
public class NotificationCloseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // Without a "notifyId" extra the id defaults to 0, so notification 0 is the one
            // cancelled.
            manager.cancel(intent.getIntExtra("notifyId", 0));
        }
    }
}
