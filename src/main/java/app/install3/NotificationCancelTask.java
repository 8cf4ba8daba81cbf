/*
 * Delayed task that, once its delay ends, cancels the notification with id 4098 through the stored
 * NotificationManager; doWork does nothing.
 */
package app.install3;

import android.app.NotificationManager;
import app.ads.core.BackgroundTask;

public final class NotificationCancelTask extends BackgroundTask.DelayedTask {
    public final NotificationManager notificationManager;

    public NotificationCancelTask(long delay, NotificationManager notificationManager) {
        super(delay);
        this.notificationManager = notificationManager;
    }

    @Override
    public void doWork() {
    }

    @Override
    public void onDelayed() {
        NotificationManager notificationManager = this.notificationManager;
        // With a null manager, the task ends without cancelling anything.
        if (notificationManager != null) {
            notificationManager.cancel(4098);
        }
    }
}
