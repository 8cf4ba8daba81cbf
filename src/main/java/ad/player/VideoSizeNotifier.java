/*
 * Applies a video size reported by ExoPlayer to the presenter. A non-empty size that differs from
 * the stored width and height is logged, stored and passed to adjustVideoSize, while an unchanged
 * size does nothing.
 */
package ad.player;

import ad.video.VideoPresenter;
import ad.video.VideoPresenter.ObserverAdapter;
import app.callback.AdUtils;
import com.google.android.exoplayer2.video.VideoSize;

public final class VideoSizeNotifier implements Runnable {
    public final VideoSize videoSize;
    public final ExoPlayerWrapper player;

    public VideoSizeNotifier(ExoPlayerWrapper player, VideoSize videoSize) {
        this.player = player;
        this.videoSize = videoSize;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        VideoSize size = this.videoSize;
        if (wrapper.videoSizeListener != null) {
            int width = size.width;
            int height = size.height;
            ObserverAdapter adapter = (ObserverAdapter)wrapper.videoSizeListener;
            // A size counts as empty when either dimension is 0, so 0x720 takes the else branch.
            if (width != 0 && height != 0) {
                VideoPresenter presenter = adapter.presenter;
                // Comparing before storing avoids a relayout when the same size is reported again.
                if (presenter.videoWidth != width || presenter.videoHeight != height) {
                    StringBuilder message = new StringBuilder("video size: width: ");
                    message.append(width);
                    message.append(", height: ");
                    message.append(height);
                    AdUtils.logDebug("Ad.VideoPresenter", message.toString());
                    presenter.videoWidth = width;
                    presenter.videoHeight = height;
                    adapter.presenter.adjustVideoSize(width, height);
                }
            } else {
                // Reapply the last known size when the reported one is empty
                VideoPresenter presenter = adapter.presenter;
                width = presenter.videoWidth;
                // Nothing happens if no non-zero size has been stored yet.
                if (width != 0 && (height = presenter.videoHeight) != 0) {
                    presenter.adjustVideoSize(width, height);
                }
            }

        }
    }
}
