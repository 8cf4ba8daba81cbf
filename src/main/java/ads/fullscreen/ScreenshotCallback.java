package ads.fullscreen;

import ad.util.BlurHelper;

/**
 * Handed to the blur task as its callback and holds the owning native screen.
 */
public final class ScreenshotCallback implements BlurHelper.Callback {
    public final NativeFullScreen fullScreen;

    public ScreenshotCallback(NativeFullScreen fullScreen) {
        this.fullScreen = fullScreen;
    }
}
