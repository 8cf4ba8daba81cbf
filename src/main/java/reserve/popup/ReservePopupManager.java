/*
 * Coordinates reserve popups. Adding a reserve queues two background jobs on the shared executor.
 * The first records the event, sets a flag that a new reserve exists when its state is not OTHER,
 * and sets an exact wake-up alarm for reserves lasting over an hour. The second is a delayed
 * ShowPopupTask. Each shown popup lives in a PopupHolder kept in the manager's list; the holder
 * binds the reserve's title, icon, close button and switch to the popup view and reports a show
 * event with a new toast id.
 */
package reserve.popup;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import app.ads.core.BackgroundTask;
import app.ads.core.ImageLoader;
import app.ads.core.TaskExecutor;
import app.util.MathUtils;
import app.applist2.AdDownloadHelper;
import app.popup.ReserveClickListener;
import app.popup.ReservePopup;
import app.popup.ReserveSwitchListener;
import ad.cache.MadsHelper;
import ad.util.AppContext;
import com.brivatix.ex.reserve.service.ReserveAlarmService;
import androidx.fragment.app.FragmentActivity;
import ad.info.AdInfo;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class ReservePopupManager {

    public static ReservePopupManager instance;
    /**
     * Every holder created to show a popup is appended here.
     */
    public List<PopupHolder> popupTasks = new ArrayList<PopupHolder>();

    public void addReserve(final Context context, final AdInfo reserve) {
        BackgroundTask task = new BackgroundTask() {
            @Override
            public void doWork() {

                AdConfig.trackEvent("addReserve");
                // Any state other than OTHER sets the had_new_reserve flag in the reserve
                // settings.
                if (AdInfo.getReserveState(reserve) != AdInfo.ReserveState.OTHER) {
                    AdDownloadHelper.getReserveSettings().putBoolean("had_new_reserve", true);
                }
                // The limit is 3,600,000 ms, so a reserve lasting 5 hours (18,000,000 ms) gets an
                // alarm 14,400,000 ms (four hours) from now, and one of an hour or less gets no
                // alarm.
                if (reserve != null && reserve.getDuration() > 60 * 60 * 1000) {
                    // Wake up the reserve check one hour before the duration runs out
                    long delay = reserve.getDuration() - 60 * 60 * 1000;
                    try {
                        AlarmManager alarmManager = (AlarmManager) AppContext.context.getSystemService(Context.ALARM_SERVICE);
                        long triggerAt = System.currentTimeMillis() + delay;
                        Intent intent = new Intent(AppContext.context, ReserveAlarmService.class);
                        intent.putExtra("action_type", "check_reserve_time");
                        intent.putExtra("source_type", "addReserveDelay");
                        // Every reserve uses request code 10000 with FLAG_UPDATE_CURRENT (immutable, as API 31 asks).
                        // AlarmManager replaces the earlier alarm for an equal PendingIntent, so
                        // only the latest reserve's alarm stays pending. Any exception skips the
                        // alarm silently.
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt,
                                PendingIntent.getService(AppContext.context, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    } catch (Exception e) {
                    }
                }
            }
        };
        // The two jobs are submitted separately with the same argument 2, and the popup job does
        // not depend on the result of the alarm job.
        TaskExecutor.getInstance().execute(task, 2);

        BackgroundTask.DelayedTask delayTask = new ShowPopupTask(this, context, reserve);
        TaskExecutor.getInstance().execute(delayTask, 2);
    }

    public static ReservePopupManager getInstance() {
        if (ReservePopupManager.instance == null) {
            synchronized (ReservePopupManager.class) {
                ReservePopupManager.instance = new ReservePopupManager();
            }
        }
        return ReservePopupManager.instance;
    }

    /**
     * Pairs one reserve with the activity its popup appears over. The activity is held weakly, so
     * a holder kept in the manager's list does not keep a destroyed activity alive.
     */
    public class PopupHolder {

        public WeakReference<FragmentActivity> activity;
        public AdInfo reserve;
        public ReservePopup popup;

        public PopupHolder(AdInfo reserve, FragmentActivity activity) {
            this.reserve = reserve;
            this.activity = new WeakReference<FragmentActivity>(activity);
        }

        public void show() {

            // If the activity has already been collected, nothing is shown and no show event is
            // reported.
            if (this.activity.get() == null) {
                return;
            }

             popup = new ReservePopup(activity.get());

            // The popup is only filled in when there is a reserve, a content view and a positive
            // timeout. Otherwise it is never shown, but the show event below is still reported.
            if (reserve != null && popup.getContentView() != null && popup.contentView != null && popup.timeoutMillis > 0) {
                popup.reserveInfo = reserve;

                popup.new DismissTimer(popup.timeoutMillis, 100, popup).start();

                TextView tipText = (TextView) popup.contentView.findViewById(R.id.tip_text);
                tipText.setText(reserve.title);
                ImageView tipIcon = (ImageView) popup.contentView.findViewById(R.id.tip_icon);
                ImageLoader.getInstance().loadImageAsync(popup.context, reserve.iconUrl, tipIcon, R.color.common_background_color,
                        popup.context.getResources().getDimensionPixelSize(R.dimen.common_dimens_10dp));

                popup.contentView.findViewById(R.id.tip_close).setOnClickListener(new ReserveClickListener(popup));

                 popup.switchView = (Switch) popup.contentView.findViewById(R.id.reserve_switch);
                TextView switchOnText = (TextView) popup.contentView.findViewById(R.id.switch_on_text);
                TextView switchOffText = (TextView) popup.contentView.findViewById(R.id.switch_off_text);
                popup.switchView.setOnCheckedChangeListener(new ReserveSwitchListener(popup, switchOnText, switchOffText, reserve));

                // The popup is anchored to the bottom of the activity's decor view with a y offset
                // of 100 px. A finishing context, or one that is not an activity, skips only the
                // display and not the binding above.
                if (popup.context instanceof Activity && !((Activity) popup.context).isFinishing()) {
                    popup.setAnimationStyle(R.style.reserve_popup_anim);
                    popup.showAtLocation(((Activity) popup.context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 100);
                }
                // The shown count rises even when the display above was skipped.
                ReservePopup.shownCount++;
            }
            statsToBookToastShow(reserve);
        }

        private void statsToBookToastShow(AdInfo reserve) {
            // A new random id ties this show event to the reserve, which stores it as its toastId
            // extra.
            String toastId = UUID.randomUUID().toString();
            if (reserve != null) {
                reserve.putExtra("toastId", toastId);
            }
            String portal = reserve.portal;
            try {
                // A LinkedHashMap keeps the parameters in the order they are put.
                HashMap<String, String> params = new LinkedHashMap<>();
                params.put("toastId", toastId);
                params.put("portal", portal);
                params.put("ad_id", reserve.adId);
                params.put("pkg", reserve.packageName);
                params.put("creative_id", reserve.creativeId);
                params.put("pid", reserve.getExtra("pid"));
                params.put("evdador", reserve.getExtra("evdador"));
                params.put("rid", reserve.getExtra("rid"));

                MadsHelper.reportEvent(AppContext.context, "Mads_ToBooktoastShow", params);
            } catch (Exception e) {
                // A failure while building or reporting the parameters is logged rather than
                // thrown.
                MathUtils.logException(e, MathUtils.newBuilder("statsToBookToastShow:"), "AD.ReserveStats");
            }
        }
    }
}
