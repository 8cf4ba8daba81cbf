/*
 * Close-button handler for WebFullScreen that finishes the activity held by finishListener, or
 * does nothing if none is set. Any assigned FinishCallback must be an ActivityFinishCallback, or
 * the cast throws.
 */
package ads.fullscreen;

import android.view.View;

import app.activity.ActivityFinishCallback;

public final class WebViewCloseListener implements View.OnClickListener {
    public final WebFullScreen webFullScreen;

    public WebViewCloseListener(WebFullScreen webFullScreen) {
        this.webFullScreen = webFullScreen;
    }

    @Override
    public final void onClick(View v) {
        BaseFullScreen.FinishCallback finishCallback = webFullScreen.finishListener;
        if (finishCallback != null) {
            ((ActivityFinishCallback) finishCallback).activity.finish();
        }
    }
}
