package app.activity;

import android.app.Activity;

import ads.fullscreen.BaseFullScreen;

/** Lets a full-screen body's close button finish the activity that hosts it. */
public class ActivityFinishCallback implements BaseFullScreen.FinishCallback {
    public final Activity activity;

    public ActivityFinishCallback(Activity activity) {
        this.activity = activity;
    }
}
