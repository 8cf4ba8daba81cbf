/*
 * Reacts to the reserve switch in a ReservePopup. Turning it on shows the on-text, marks the
 * reserve info reserved, refreshes it and saves it on a background task. Turning it off shows the
 * off-text and cancels the reservation in the background with reason user_cancel. When either
 * background job fails, onError publishes an operate_reserve event and reports the click with code
 * 4 for on or 3 for off.
 */
package app.popup;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.eventbus.EventBus;

import java.util.concurrent.ConcurrentHashMap;

import ad.event.AdEventBus;
import ad.info.AdInfo;
import ad.cache.MadsHelper;

public class ReserveSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final ReservePopup popup;

    public final TextView checkedText;
    public final TextView uncheckedText;
    public final AdInfo reserveInfo;

    public ReserveSwitchListener(ReservePopup popup, TextView onText, TextView offText, AdInfo reserveInfo) {
        this.popup = popup;
        this.checkedText = onText;
        this.uncheckedText = offText;
        this.reserveInfo = reserveInfo;
    }

    @Override
    public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {
        // 处理切换按钮状态改变后的逻辑
        if (isChecked) {
            // Switch按钮开启
            checkedText.setVisibility(View.VISIBLE);
            uncheckedText.setVisibility(View.GONE);
            // Set before the background save so the stored record carries the reserved flag.
            reserveInfo.reserved = true;
            reserveInfo.refresh();
            // Saving runs through TaskExecutor, so the listener returns without waiting on
            // storage.
            TaskExecutor.getInstance().execute(new BackgroundTask() {
                @Override
                public void doWork() {
                    AdEventBus.getInstance().save(reserveInfo);
                }

                @Override
                public void onError(Exception ex) {
                    // touches EventBus so its static state is initialised
                    ConcurrentHashMap<String, Object> stickyValues = EventBus.STICKY_VALUES;
                    EventBus.InstanceHolder.INSTANCE.publish("operate_reserve", null);
                    if (popup.reserveInfo != null) {
                        // Reports only when the save fails, and reads the popup's reserveInfo
                        // rather than this listener's field, so a null there skips the report.
                        MadsHelper.reportToBookToastClick(popup.reserveInfo.source, popup.reserveInfo.getExtra("toastId"), popup.reserveInfo, 4);
                    }
                }
            }, 2);
        } else {
            // Switch按钮关闭
            checkedText.setVisibility(View.GONE);
            uncheckedText.setVisibility(View.VISIBLE);
            TaskExecutor.getInstance().execute(new BackgroundTask() {
                @Override
                public void doWork() {
                    // Unlike the on branch, this listener does not touch the reserved flag itself;
                    // only cancel is called.
                    reserveInfo.cancel("user_cancel");
                }

                @Override
                public void onError(Exception ex) {
                    // touches EventBus so its static state is initialised
                    ConcurrentHashMap<String, Object> stickyValues = EventBus.STICKY_VALUES;
                    EventBus.InstanceHolder.INSTANCE.publish("operate_reserve", null);
                    if (popup.reserveInfo != null) {
                        MadsHelper.reportToBookToastClick(popup.reserveInfo.source, popup.reserveInfo.getExtra("toastId"), popup.reserveInfo, 3);
                    }
                }
            }, 2);
        }
    }
}
