/*
 * Bottom-anchored dialog fragment that offers to stop an automatic download. It holds the state
 * that other classes drive: DownloadCountdownTimer writes the seconds left into titleView and,
 * when time runs out, reads callback. The click handlers set in onViewCreated cancel
 * countDownTimer before acting, so the timer cannot also reach onFinish after the user has chosen.
 * reserveMode picks the title wording that the timer uses.
 */
package app.download.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.autodialog.AutoDialogBase;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class AutoDownloadDialog extends AutoDialogBase
{

    /**
     * false selects the fixed English countdown sentence; true selects the resource string
     * san_auto_reserve_title, formatted with the seconds left.
     */
    public boolean reserveMode;
    public TextView titleView;
    /**
     * Assigned from outside and may be null, hence the null checks in both click handlers.
     */
    public CountDownTimer countDownTimer;

    public AutoDownloadDialog()
    {
        reserveMode = false;
    }


    /**
     * 构造函数
     */
    public AutoDownloadDialog(boolean reserveMode)
    {
        this.reserveMode = reserveMode;
    }

    /*
     * 初始化
     */
    @Override
    public android.app.Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Pins the window to the bottom; the back key can cancel it, but a touch outside cannot.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before onCreateDialog, for the no-title translucent
        // style to apply.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {

        // inflater the layout
        final View layout2 = inflater.inflate(R.layout.san_auto_xz_dialog, container, false);

        // 设置背景
        final Window window = getDialog().getWindow();
        // A transparent background, zero decor padding and MATCH_PARENT width together let the
        // layout span the full screen width at the bottom edge.
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        return layout2;
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable final Bundle savedInstanceState)
    {
        // The tv_no view is wired to confirm: it stops the timer and then calls the inherited
        // listener's onConfirm.
        final TextView yesView = view.findViewById(R.id.tv_no);
        yesView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                if (listener != null)
                {
                    listener.onConfirm();
                }

            }
        });

        // titleView stays null until this line runs, which is why DownloadCountdownTimer checks it
        // before each update.
        titleView = view.findViewById(R.id.tv_title);
        // The tv_yes view is wired to cancel: it stops the timer and then closes the dialog
        // through cancelDialog.
        final TextView noView = view.findViewById(R.id.tv_yes);
        noView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (countDownTimer != null)
                    countDownTimer.cancel();

                cancelDialog();
            }
        });
    }

    /**
     * Meant to hold a DownloadDialogResult; DownloadCountdownTimer.onFinish casts it to that
     * class, so any other implementation causes a ClassCastException there.
     */
    public DialogCallback callback;

    /**
     * Marker type with no methods; all the data lives in the implementing class.
     */
    public interface DialogCallback
    {

    }
}
