/*
 * Close-button handler for NativeFullScreen that finishes the activity held by finishListener, or
 * does nothing if none is set. Any assigned FinishCallback must be an ActivityFinishCallback, or
 * the cast throws.
 */
package ads.fullscreen;

import android.view.View;

import app.activity.ActivityFinishCallback;

public final class NativeCloseListener implements View.OnClickListener {
    public final NativeFullScreen fullScreen;

    public NativeCloseListener(NativeFullScreen fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public final void onClick(View v) {
        BaseFullScreen.FinishCallback finishCallback = fullScreen.finishListener;
        if (finishCallback != null) {
            ((ActivityFinishCallback) finishCallback).activity.finish();
        }
    }
}
