/*
 * Shows a reserve popup over whatever activity is on top when it runs, and registers the holder
 * with the owning manager first.
 */
package reserve.popup;

import app.ads.core.ActivityTracker;
import androidx.fragment.app.FragmentActivity;

public class DelayedShowTask implements Runnable {

    public final ShowPopupTask showTask;

    public DelayedShowTask(ShowPopupTask showTask) {
        this.showTask = showTask;
    }

    @Override
    public void run() {
        try {
            // If the top activity is not a FragmentActivity, the cast throws and the popup is
            // silently dropped.
            FragmentActivity currentTask = (FragmentActivity) ActivityTracker.getInstance().getTopActivity();

            ReservePopupManager.PopupHolder popupHolder = showTask.manager.new PopupHolder(showTask.reserve, currentTask);
            showTask.manager.popupTasks.add(popupHolder);
            popupHolder.show();
        } catch (Exception e) {
        }
    }
}
