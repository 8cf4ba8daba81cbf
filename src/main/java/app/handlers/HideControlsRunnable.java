/*
 * Calls the video player activity's hideControls when run. As a Runnable, it can be posted with a
 * delay or cancelled through a Handler before it fires.
 */
package app.handlers;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.NewExoVideoPlayerActivity;

public final class HideControlsRunnable implements Runnable {

    public final NewExoVideoPlayerActivity activity;

    public HideControlsRunnable(NewExoVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public final void run() {

        NewExoVideoPlayerActivity activity = this.activity;

        Intrinsics.checkNotNullParameter(activity, "");
        // It acts on the activity it was built with, whenever the Handler runs it.
        activity.hideControls();


    }
}
