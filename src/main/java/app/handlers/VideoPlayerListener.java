package app.handlers;

import android.util.Log;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * Every other callback keeps the Player.Listener default, which does nothing.
 */
public final class VideoPlayerListener implements Player.Listener {
    /**
     * The only callback with its own behaviour: it logs the error's message under the
     * "VideoActivity" tag and calls no helper.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        Log.e("VideoActivity", "onPlayerError - " + error.getMessage());
    }
}
