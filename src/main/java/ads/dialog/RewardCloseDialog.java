/*
 * Builds the dialog's view in code on creation: a vertical layout holding the message, a continue
 * button and an exit button. Each button passes its tap to the listener field set on the dialog.
 */
package ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ads.common.provider.ActivityRefProvider;
import ads.common.provider.ContextRefProvider;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/** Asks before a rewarded video is left early: continue watching, or exit without the reward. */
public class RewardCloseDialog extends Dialog {
    /**
     * Both listeners are public fields read at tap time, so they can be set or replaced any time
     * before the user taps; a null listener makes that button do nothing, and neither button
     * dismisses the dialog itself.
     */
    public ActivityRefProvider continueListener;
    public ContextRefProvider exitListener;

    public RewardCloseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Views are added top to bottom in the order message, continue, exit, which is also their
        // order on screen.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(R.string.reward_close_message);
        layout.addView(message);
        Button continueButton = new Button(context);
        continueButton.setText(R.string.reward_close_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueListener != null) {
                    continueListener.onContinue();
                }
            }
        });
        layout.addView(continueButton);
        Button exitButton = new Button(context);
        exitButton.setText(R.string.reward_close_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        });
        layout.addView(exitButton);
        setContentView(layout);
    }
}
