/*
 * Completes the background image load that NativeFullScreen.createView starts. On success, and
 * only if the image view has not been released yet, it queues the blur capture on that view; the
 * foreground is shown either way.
 */
package ads.fullscreen;

import android.view.View;

import app.ads.core.ImageLoader;

public final class BackgroundLoadCallback implements ImageLoader.ImageLoadCallback {
    public final NativeFullScreen fullScreen;

    @Override
    public final void onResult(boolean success) {
        if (success && fullScreen.backgroundImage != null) {
            fullScreen.backgroundImage.post(new CaptureViewRunnable(fullScreen));
        }
        fullScreen.foregroundLayout.setVisibility(View.VISIBLE);
    }

    public BackgroundLoadCallback(NativeFullScreen fullScreen) {
        this.fullScreen = fullScreen;
    }
}
