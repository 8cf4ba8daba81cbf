/*
 * When run, looks up the activity's videoPv PlayerView and sets its system UI visibility to the
 * fixed value 4353.
 */
package app.handlers;

import com.google.android.exoplayer2.ui.PlayerView;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.NewExoVideoPlayerActivity;

public final class HideSystemUiRunnable implements Runnable {

    public final NewExoVideoPlayerActivity activity;

    public HideSystemUiRunnable(NewExoVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        androidx.appcompat.app.AppCompatActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "");

        // The activity's layout must contain videoPv. Otherwise findViewById returns null and the
        // next call throws.
        PlayerView videoPv4 = (PlayerView) activity.findViewById(R.id.videoPv);
        videoPv4.setSystemUiVisibility(4353);

    }
}
