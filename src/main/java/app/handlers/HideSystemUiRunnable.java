package app.handlers;

import com.google.android.exoplayer2.ui.PlayerView;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.VideoActivity;

public final class HideSystemUiRunnable implements Runnable {

    public final VideoActivity activity;

    public HideSystemUiRunnable(VideoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        d.b.c.i_2 activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "");

        PlayerView videoPv4 = (PlayerView) activity.findViewById(R.id.videoPv);
        videoPv4.setSystemUiVisibility(4353);

    }
}
