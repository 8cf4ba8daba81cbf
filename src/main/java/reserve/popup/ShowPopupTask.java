/*
 * Delayed step that shows a reserve popup over the context given to addReserve, and registers a
 * new holder with the manager first.
 */
package reserve.popup;

import android.content.Context;
import android.os.Handler;

import app.ads.core.BackgroundTask;
import androidx.fragment.app.FragmentActivity;
import ad.info.AdInfo;

public class ShowPopupTask extends BackgroundTask.DelayedTask {

    public final Context context;
    public final AdInfo reserve;
    public final ReservePopupManager manager;

    public ShowPopupTask(ReservePopupManager manager, Context context, AdInfo reserve) {
        this.manager = manager;
        this.context = context;
        this.reserve = reserve;
    }

    @Override
    public void onDelayed() {

        // A context that is not a FragmentActivity, or one that is finishing, hands off to
        // DelayedShowTask 500 ms later, which uses the top activity instead.
        if (!(context instanceof FragmentActivity) || ((FragmentActivity) context).isFinishing()) {
            Runnable task = new DelayedShowTask(this);
            new Handler().postDelayed(task, 500);
            return;
        }
        ReservePopupManager.PopupHolder holder = manager.new PopupHolder(reserve, (FragmentActivity) context);
        manager.popupTasks.add(holder);
        holder.show();
    }
}
