/*
 * Adapts an ExoPlayer to the DataSource interface. startPlay turns a path into one media item and
 * prepares it, and the Player.Listener callbacks turn state, video-size and error events into
 * runnables posted on callbackHandler. When playback reaches state 3, a progress message starts on
 * playerHandler and re-sends itself every 500 ms until an error or releasePlayer cancels it. The
 * class never creates the player, the handlers or the handler thread; they are public fields that
 * must be filled in before startPlay, and most paths check them for null. A fatal error or a zero
 * video size releases and nulls the player, while a behind-live-window error restarts the same
 * path.
 */
package ad.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.callback.AdUtils;
import app.error.ErrorUtils;
import app.source.SourceUtils;
import app.video.DataSource;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Wraps the ExoPlayer, takes its callbacks as a Player.Listener and posts every notification onto
 * callbackHandler. A repeating progress message on playerHandler drives the ProgressReporter
 * posts.
 */
public class ExoPlayerWrapper implements Player.Listener, DataSource {
    public Context context;

    /**
     * Released and set to null by releasePlayer, by a fatal error and by a zero video size; the
     * other methods take null to mean playback has stopped.
     */
    public ExoPlayer player;
    /**
     * Used only while handlerThread is alive; cancelMessages and sendDelayedMessage do nothing
     * otherwise.
     */
    public ProgressHandler playerHandler;
    public HandlerThread handlerThread;
    /**
     * All notifications are posted here, so listeners run on this handler's looper rather than
     * inside the Player.Listener callback.
     */
    public Handler callbackHandler;

    /**
     * Kept so that onPlayerError can restart the same source after a behind-live-window error.
     */
    public String currentPath;

    public DataSource.Listener listener;
    public DataSource.Callback progressListener;
    public DataSource.Observer videoSizeListener;

    /**
     * Nothing in this class resets it, so once onPlayerError sets it, every later startPlay also
     * starts playing at once.
     */
    public boolean shouldResume;
    /**
     * Set on state 4 and cleared when state 2 or 3 arrives.
     */
    public boolean ended;

    public ExoPlayerWrapper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Playback begins at the item's default position because setMediaItems is called with
     * resetPosition true; start appears only in the log.
     */
    public void startPlay(String path, int start) {
        String filePath = SourceUtils.toLocalPath(path);
        AdUtils.logDebug("Ad.ExoPlayerWrapper", "startPlay(): " + start + ", " + filePath);

        boolean ok = true;
        // A null or empty converted path is reported as file_path_null and returns before the
        // player is touched.
        if (TextUtils.isEmpty(filePath)) {
            notifyError("file_path_null", null);
            ok = false;
        } else {
            if (!(filePath.startsWith("http://")
                    || filePath.startsWith("https://")
                    || filePath.startsWith("rtmp://")
            )) {
                if (!filePath.startsWith("file://")) {
                    // any other non-empty path is accepted as well
                }
            }
        }

        if (!ok) {
            return;
        }

        // With no player, currentPath keeps its previous value, so a later restart would use the
        // old source.
        if (null == player) {
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "setDataSource(): No player.");
            return;
        }

        currentPath = filePath;

        try {
            MediaItem.Builder builder = new MediaItem.Builder();
            builder.setUri(filePath != null ? Uri.parse(filePath) : null);
            MediaItem mediaItem = builder.build();
            // Replaces any earlier item, so calling startPlay again switches sources on the same
            // player.
            player.setMediaItems(Collections.singletonList(mediaItem), true);

            AdUtils.logDebug("Ad.ExoPlayerWrapper", "prepare");
            player.prepare();

            AdUtils.logDebug("Ad.ExoPlayerWrapper", "start play");
            // setPlayWhenReady(true) is called here only when shouldResume is set. onPlayerError sets
            // it before restarting.
            if (shouldResume) {
                player.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            notifyError("prepare_failed", e);
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "setDataSource(): Exception " + e.toString());
        }
    }

    /**
     * When type is 0 (a source error), this walks the cause chain looking for
     * BehindLiveWindowException. A match restarts the same path. Anything else is mapped to a code
     * and reported, and the player reference is dropped. Both branches end by cancelling the
     * progress loop.
     */
    @Override
    public void onPlayerError(PlaybackException playbackError) {
        ExoPlaybackException error = (ExoPlaybackException) playbackError;
        AdUtils.logDebug("Ad.ExoPlayerWrapper", "onPlayerError error " + error );

        boolean behindLiveWindow = false;
        // Type 0 is ExoPlaybackException.TYPE_SOURCE. Only these errors are walked, and
        // requireNonNull and the IOException cast throw if such an error has no IOException cause.
        if (error.type == 0) {
            Assertions.checkState(error.type == 0);
            Throwable cause = error.getCause();
            Objects.requireNonNull(cause);
            Throwable e = (IOException) cause;
            // Follows getCause links until the chain ends, so a BehindLiveWindowException wrapped
            // two or three levels deep still triggers the restart.
            while (e != null) {
                if (e instanceof BehindLiveWindowException) {
                    behindLiveWindow = true;
                    break;
                } else {
                    e = e.getCause();
                }
            }
        }
        if (behindLiveWindow) {
            if (null == player) {
                AdUtils.logDebug("Ad.ExoPlayerWrapper", "reStart(): No media data or no media player.");
            } else {
                shouldResume = true;
                // Reuses the existing player; the 0 only shows in the log, and the position reset
                // comes from startPlay's setMediaItems call.
                startPlay(currentPath, 0);
            }
        } else {
            // The code starts as the exception message. A non-empty decoder message from
            // ErrorUtils takes priority, and otherwise a non-empty load error code is used.
            String code = error.getMessage();
            if (!TextUtils.isEmpty(ErrorUtils.getDecoderErrorMessage(error))) {
                code = ErrorUtils.getDecoderErrorMessage(error);
                AdUtils.logError("Ad.ExoPlayerWrapper", code);
            } else if (!TextUtils.isEmpty(ErrorUtils.getLoadErrorCode(error))) {
                code = ErrorUtils.getLoadErrorCode(error);
            }

            notifyError(code, error);
            // Once player is null, onPlaybackStateChanged() and the progress handler do nothing, and
            // getDuration() and getCurrentPosition() return 0.
            if (null != player) {
                player.release();
                player = null;
            }
        }

        AdUtils.logDebug("Ad.ExoPlayerWrapper", "onError(): Exception = " + error);

        // Runs in both branches. After a restart, the loop resumes when state 3 is reached again.
        cancelMessages(ProgressHandler.PROGRESS_MESSAGE);
    }

    @Override
    public void onVolumeChanged(float v) {
        // This and the other overrides that only call the Player.Listener default do nothing,
        // because those defaults are empty, so these events are ignored.
        Player.Listener.super.onVolumeChanged(v);
    }

    @Override
    public void onIsLoadingChanged(boolean b) {
        Player.Listener.super.onIsLoadingChanged(b);
    }

    @Override
    public void onMetadata(Metadata value) {
        Player.Listener.super.onMetadata(value);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Events that arrive after the player is released are ignored, and without callbackHandler
        // nothing could be delivered.
        if (null == player || null == callbackHandler) {
            return;
        }
        switch (state) {
            // 2 is Player.STATE_BUFFERING.
            case 2:
                callbackHandler.post(new ProgressUpdater(this));
                break;
            // 3 is Player.STATE_READY. The position and start notifications are posted to the same
            // handler in that order, and then the progress loop starts with no delay.
            case 3:
                callbackHandler.post(new PositionNotifier(this));
                if (null != callbackHandler) {
                    callbackHandler.post(new StartNotifier(this));
                }
                // sendDelayedMessage first removes any pending progress message, so repeated READY
                // states still leave a single loop.
                sendDelayedMessage(ProgressHandler.PROGRESS_MESSAGE, null, 0);
                break;
            // 4 is Player.STATE_ENDED. The progress loop keeps running here; only errors and
            // releasePlayer cancel it.
            case 4:
                if (null != callbackHandler) {
                    callbackHandler.post(new CompleteNotifier(this));
                }
                ended = true;
                return;
            // STATE_IDLE (1) and any other value return without touching ended.
            default:
                return;
        }

        // Reached only from states 2 and 3.
        ended = false;
    }

    @Override
    public void onIsPlayingChanged(boolean b) {
        Player.Listener.super.onIsPlayingChanged(b);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean b, int i) {
        Player.Listener.super.onPlayWhenReadyChanged(b, i);
    }

    @Override
    public void onPositionDiscontinuity(int i) {
        Player.Listener.super.onPositionDiscontinuity(i);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int i) {
        Player.Listener.super.onTimelineChanged(timeline, i);
    }

    @Override
    public void onDeviceVolumeChanged(int i, boolean b) {
        Player.Listener.super.onDeviceVolumeChanged(i, b);
    }

    @Override
    public void onMediaItemTransition(MediaItem item, int i) {
        Player.Listener.super.onMediaItemTransition(item, i);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        AdUtils.logDebug("Ad.ExoPlayerWrapper", "onVideoSizeChanged width = " + videoSize.width
                + " height = " + videoSize.height);
        // A zero width or height is handled like a fatal error. The player is released before
        // invalid_video_size is reported, so getDuration and getCurrentPosition then return 0.
        if (videoSize.width != 0 && videoSize.height != 0) {
            callbackHandler.post(new VideoSizeNotifier(this, videoSize));
        } else {
            releasePlayer();
            notifyError("invalid_video_size", null);
        }
    }

    /**
     * Not an override; it drops o and forwards to the two-argument interface default.
     */
    public void onTimelineChanged(Timeline timeline, Object o, int i) {
        Player.Listener.super.onTimelineChanged(timeline, i);
    }

    @Override
    public void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean b) {
        Player.Listener.super.onSkipSilenceEnabledChanged(b);
    }

    /**
     * Not an override; it ignores list and forwards MediaMetadata.EMPTY to the playlist-metadata
     * default.
     */
    public void onStaticMetadataChanged(List list) {
        Player.Listener.super.onPlaylistMetadataChanged(MediaMetadata.EMPTY);
    }

    @Override
    public void onPlayerStateChanged(boolean b, int i) {
        Player.Listener.super.onPlayerStateChanged(b, i);
    }

    @Override
    public void onCues(List list) {
        Player.Listener.super.onCues(list);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {
        Player.Listener.super.onShuffleModeEnabledChanged(b);
    }

    @Override
    public void onSurfaceSizeChanged(int first, int second) {
        Player.Listener.super.onSurfaceSizeChanged(first, second);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo value) {
        Player.Listener.super.onDeviceInfoChanged(value);
    }

    @Override
    public void onLoadingChanged(boolean b) {
        Player.Listener.super.onLoadingChanged(b);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onRepeatModeChanged(int i) {
        Player.Listener.super.onRepeatModeChanged(i);
    }

    /**
     * Not an override; it forwards the call as a position discontinuity caused by a seek.
     */
    public void onSeekProcessed() {
        Player.Listener.super.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldValue, Player.PositionInfo newValue, int i) {
        Player.Listener.super.onPositionDiscontinuity(oldValue, newValue, i);
    }

    @Override
    public void onEvents(Player source, Player.Events events) {
        Player.Listener.super.onEvents(source, events);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands value) {
        Player.Listener.super.onAvailableCommandsChanged(value);
    }

    /**
     * Not an override. It packs the values into a VideoSize for the interface default, so it never
     * reaches this class's onVideoSizeChanged(VideoSize).
     */
    public void onVideoSizeChanged(int unappliedRotationDegrees, int width, int pixelHeight, float pixelWidthHeightRatio) {
        Player.Listener.super.onVideoSizeChanged(
                new VideoSize(width, pixelHeight, unappliedRotationDegrees, pixelWidthHeightRatio));
    }

    /**
     * Non-static, so each message reads the enclosing wrapper's current player and
     * callbackHandler.
     */
    public class ProgressHandler extends Handler {
        static final int PROGRESS_MESSAGE = 10;

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Once the player is null, the message is dropped and not re-sent, which ends the
            // loop.
            if (msg.what != PROGRESS_MESSAGE || null == player) {
                return;
            }

            // Each tick posts one ProgressReporter and schedules the next; with READY at 0 ms,
            // reports go out at 0, 500, 1000 ms and so on. Without callbackHandler the loop stops.
            if (null != callbackHandler) {
                callbackHandler.post(new ProgressReporter(ExoPlayerWrapper.this));
                sendDelayedMessage(PROGRESS_MESSAGE, null, 500);
            }
        }
    }

    public void releasePlayer() {
        try {
            // The progress loop is cancelled first, and a second call finds player null and only
            // cancels messages. Exceptions from release are logged and swallowed.
            cancelMessages(ProgressHandler.PROGRESS_MESSAGE);

            if (null != player) {
                player.release();
                player = null;
            }
        } catch (Exception e) {
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "doReleasePlayer(): Release occure exception "
                    + e.toString());
        }
    }

    public final void cancelMessages(int msg) {
        // Does nothing if the handler thread is missing or has quit.
        if (null == playerHandler
                || null == handlerThread || !handlerThread.isAlive()) {
            return;
        }

        playerHandler.removeMessages(msg);
    }

    public final void sendDelayedMessage(int msg, Object obj, long delay) {
        if (null == playerHandler
                || null == handlerThread || !handlerThread.isAlive()) {
            return;
        }

        // Removing first keeps at most one message of this code queued. obj is not used, and the
        // message always carries null.
        playerHandler.removeMessages(msg);
        Message message = playerHandler.obtainMessage();
        message.what = msg;
        message.obj = null;
        playerHandler.sendMessageDelayed(message, delay);
    }

    public final void notifyError(String error, Throwable e) {
        // Without callbackHandler the error is dropped and not even logged.
        if (null == callbackHandler) {
            return;
        }

        callbackHandler.post(new ErrorNotifier(this, error, e));
        AdUtils.logDebug("Ad.ExoPlayerWrapper", "notifyError: " + error);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(i);
    }

    public int getDuration() {
        // C.TIME_UNSET, reported while the duration is unknown, maps to 0. The long milliseconds
        // are narrowed to int, which only holds up to about 24.8 days (2,147,483,647 ms).
        return null == player || player.getDuration() == C.TIME_UNSET ? 0 : (int) player.getDuration();
    }

    public int getCurrentPosition() {
        // Returns 0 once the player is released.
        return null == player ? 0 : (int) player.getCurrentPosition();
    }
}
