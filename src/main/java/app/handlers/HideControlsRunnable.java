package app.handlers;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.VideoActivity;

public final class HideControlsRunnable implements Runnable {

    public final VideoActivity activity;

    public HideControlsRunnable(VideoActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public final void run() {

        VideoActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "");
        activity.hideControls();


    }
}
