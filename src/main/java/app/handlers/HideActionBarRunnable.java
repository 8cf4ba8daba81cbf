package app.handlers;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.VideoActivity;

public final class HideActionBarRunnable implements Runnable {
    public final VideoActivity activity;

    public HideActionBarRunnable(VideoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        d.b.c.i_2 activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "");
        d.b.c.a actionBar = activity.K();
        if (actionBar != null) {
            actionBar.w();

        }
    }
}
