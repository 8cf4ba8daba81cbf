/*
 * Builds a full-width, transparent, non-focusable popup from the reserve layout and keeps the
 * reserve info it shows. Its dismiss swallows failures and clears the static shown count even when
 * the dismissal throws. The inner DismissTimer closes a popup that is still showing when its
 * countdown finishes.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Switch;

import ad.info.AdInfo;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * 预约 Popup
 */
public class ReservePopup extends PopupWindow {
    public Context context;
    public Switch switchView;
    public int timeoutMillis = 30 * 1000;
    /**
     * Static, so one count is shared by all popups; dismiss and the click listener reset it to 0.
     */
    public static int shownCount;
    /**
     * Set to this in the constructor; listeners dismiss through it.
     */
    public ReservePopup popupRef;

    public AdInfo reserveInfo;
    public View contentView;

    public ReservePopup(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        // With outside touches ignored, the popup closes only through dismiss calls such as the
        // timer or the click listener.
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 设置为透明背景
        // 加载布局文件
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.reserve_popup_layout, null);
        setContentView(contentView);
        this.popupRef = this;
    }

    @Override
    public void dismiss() {
        try {
            // The context must be an Activity; otherwise the cast throws, the exception is
            // swallowed below, and super.dismiss is skipped.
            if (((Activity)context).isFinishing()) {
                contentView.setVisibility(View.GONE);
            }
            super.dismiss();
        } catch(Exception e) {
        }
        shownCount = 0;
    }

    /**
     * 计时器
     */
    public class DismissTimer extends CountDownTimer {

        public PopupWindow popup;

        public DismissTimer(long millisInFuture, long countDownInterval, PopupWindow popup) {
            super(millisInFuture, countDownInterval);
            this.popup = popup;
        }

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            if (popup != null && popup.isShowing()) {
                // Dismisses unless the context is an Activity that is already destroyed.
                if (context == null || !(context instanceof Activity) || !((Activity)context).isDestroyed()) {
                    popup.dismiss();
                }
            }
        }

    }
}
