/*
 * Hides the video player activity's support action bar when run. It does nothing if the activity
 * has no action bar. As a Runnable, it can be posted to or removed from a Handler.
 */
package app.handlers;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.NewExoVideoPlayerActivity;

public final class HideActionBarRunnable implements Runnable {
    public final NewExoVideoPlayerActivity activity;

    public HideActionBarRunnable(NewExoVideoPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        androidx.appcompat.app.AppCompatActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "");
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        // getSupportActionBar returns null when the activity's theme provides no action bar. This
        // check keeps hide() from being called on null.
        if (actionBar != null) {
            actionBar.hide();

        }
    }
}
