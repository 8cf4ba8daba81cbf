/*
 * On playback completion, hides the divider and volume button that createView made visible for
 * video. On dismiss, resets the media view and turns back on the window-focus check that
 * createView had switched off.
 */
package ads.fullscreen;

import android.view.View;

import ads.fullscreen2.CompanionCallbackAdapter;
import ads.fullscreen2.MediaViewWidget;

/**
 * Customized callback to handle UI for full-screen native ad video.
 */
public class NativeMediaViewListener extends CompanionCallbackAdapter {
    public final MediaViewWidget mediaView;
    public final NativeFullScreen owner;

    @Override
    public void onComplete() {
        owner.divider.setVisibility(View.GONE);
        owner.volumeButton.setVisibility(View.GONE);
    }

    public NativeMediaViewListener(NativeFullScreen owner, MediaViewWidget mediaView) {
        this.owner = owner;
        this.mediaView = mediaView;
    }

    @Override
    public void onDismiss() {
        mediaView.reset();
        mediaView.setCheckWindowFocus(true);
    }
}
