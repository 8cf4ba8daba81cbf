/*
 * Toggles the video player's controls on a tap. Visible controls are hidden at once, while hidden
 * ones are scheduled to appear after a short delay.
 */
package app.handlers;

import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.NewExoVideoPlayerActivity;

public final class PlayerClickListener implements View.OnClickListener {

    public final NewExoVideoPlayerActivity activity;

    public PlayerClickListener(NewExoVideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NewExoVideoPlayerActivity activity1 = activity;
        Intrinsics.checkNotNullParameter(activity1, "");
        if (activity1.controlsVisible) {
            activity1.hideControls();
        } else {
            PlayerView videoPv3 = (PlayerView) activity1.findViewById(R.id.videoPv);
            // Before the controls are shown again, the player view's system UI visibility is set
            // to the fixed value 1536.
            videoPv3.setSystemUiVisibility(1536);

            activity1.controlsVisible = true;
            // Removing the pending hide stops an earlier scheduled hide from firing after the
            // show. controlsVisible is already true, so a second tap within the 300 ms delay takes
            // the hide branch.
            activity1.handler.removeCallbacks(activity1.hideControlsRunnable);
            activity1.handler.postDelayed(activity1.showControlsRunnable, 300);
        }
    }
}
