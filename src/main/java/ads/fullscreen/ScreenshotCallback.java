/*
 * Blur-result callback for CaptureViewRunnable's BlurTask, holding the NativeFullScreen that
 * started the capture.
 */
package ads.fullscreen;

import ad.util.BlurUtils;

public final class ScreenshotCallback implements BlurUtils.Callback {
    public final NativeFullScreen fullScreen;

    public ScreenshotCallback(NativeFullScreen fullScreen) {
        this.fullScreen = fullScreen;
    }
}
