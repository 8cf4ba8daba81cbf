/*
 * Reports buffering progress: it computes the buffered share of the ExoPlayer duration as a
 * percent from 0 to 100. It then passes that share of the wrapper's duration, in milliseconds, to
 * the ad view's onVolumeChanged.
 */
package ad.player;

import app.video.DataSource;
import ad.video.VideoPresenter.CallbackAdapter;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.util.Util;

public final class ProgressUpdater implements Runnable {
    public final ExoPlayerWrapper player;

    public ProgressUpdater(ExoPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        if (wrapper.progressListener != null) {
            ExoPlayer exoPlayer = wrapper.player;
            if (exoPlayer != null) {
                long position = exoPlayer.getBufferedPosition();
                long duration = exoPlayer.getDuration();
                int percent = 0;
                // -9223372036854775807L is ExoPlayer's "time unset" value
                if (position != -9223372036854775807L && duration != -9223372036854775807L) {
                    // A zero duration counts as fully buffered, while an unset position or
                    // duration leaves percent at 0.
                    if (duration == 0L) {
                        percent = 100;
                    } else {
                        percent = (int)(100L * position / duration);
                        percent = Util.constrainValue(percent, 0, 100);
                    }
                }

                CallbackAdapter adapter = (CallbackAdapter)wrapper.progressListener;
                DataSource dataSource = adapter.presenter.player;
                if (dataSource != null) {
                    int total = ((ExoPlayerWrapper)dataSource).getDuration();
                    // For example, 3000 buffered of 12000 gives 25 percent, and a wrapper duration
                    // of 12000 then yields 3000.
                    adapter.presenter.adView.onVolumeChanged(total * percent / 100);
                }

            }
        }
    }
}
