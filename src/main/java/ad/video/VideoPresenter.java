/*
 * Drives one ad video through the player held by VideoManager. preparePlayer adopts that player,
 * releases its previous playback, rebuilds the handler thread and ExoPlayer when they are missing,
 * and attaches this presenter's three adapters. setDisplay, the volume call and the pause, resume
 * and state queries act on that player, and the volume and resume calls also fire tracking URLs
 * from adData. releasePlayer detaches the adapters and drops the reference. Most playback methods
 * return early or do nothing while player is null, so preparePlayer must run first.
 * adjustVideoSize fits the view's TextureView to the video dimensions according to its scale type.
 */
package ad.video;

import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.evdador.ReportType;
import app.callback.AdUtils;
import ads.fullscreen2.BaseMediaView;
import app.video.AdInfo;
import app.video.DataSource;
import app.video.VideoManager;
import ad.player.ExoPlayerWrapper;
import ad.player.PauseNotifier;
import ads.stats.CommonStats;
import ad.cache.MadsHelper;
import ad.util.AppContext;
import app.util.MathUtils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

public class VideoPresenter {
    public VideoStats videoStats;
    public String videoUrl;
    public AdInfo adData;
    /**
     * Set by preparePlayer and cleared by releasePlayer; the methods that use it cast it to
     * ExoPlayerWrapper and check it for null first.
     */
    public DataSource player = null;
    public boolean autoPlay = true;
    public long lastPosition = 0;
    public VideoAdListener adView;
    public int bufferCount = 0;

    /**
     * Starts at IDLE; the milestones are listed in playback order.
     */
    public PlayState state = PlayState.IDLE;

    public int videoHeight, videoWidth;
    public int retryCount;

    // Surface last handed to the shared player; it is released once the player has moved to a newer one.
    private static Surface displaySurface;

    public enum PlayState {
        IDLE,
        START,
        QUARTER,
        HALF,
        THREEQUARTER,
        STOP,
        COMPLETE,
    }

    /**
     * adjustVideoSize casts adView to BaseMediaView, so the listener passed here must be one when
     * that method is called.
     */
    public VideoPresenter(VideoAdListener adView) {
        this.adView = adView;
        videoStats = new VideoStats();
    }

    /**
     * Reports only when a player is attached, both its position and duration are nonzero, and
     * videoStats and adData exist. startedDuration is fixed at 0, so playing_duration always
     * equals the current position: position 12000 of duration 30000 reports played 12000 and
     * playing 12000.
     */
    public static void statsVideoResult(VideoPresenter presenter) {
        DataSource player = presenter.player;
        if (player != null && ((ExoPlayerWrapper) player).getCurrentPosition() != 0
                && ((ExoPlayerWrapper) presenter.player).getDuration() != 0 && null != presenter.videoStats) {
            AdInfo adData = presenter.adData;
            int duration = ((ExoPlayerWrapper) presenter.player).getDuration();
            int position = ((ExoPlayerWrapper) presenter.player).getCurrentPosition();
            int height = presenter.videoHeight;
            int width = presenter.videoWidth;
            if (adData != null) {
                String pid = adData.placementId;
                String adId = adData.adId;
                long totalDuration = duration;
                report:
                {
                    try {
                        long startedDuration = 0;
                        long playedDuration = position;
                        // LinkedHashMap keeps the parameters in insertion order for the event.
                        HashMap<String, String> params = new LinkedHashMap<>();
                        params.put("pid", pid);
                        params.put("ad_id", adId);
                        params.put("total_duration", String.valueOf(totalDuration));
                        params.put("started_duration", String.valueOf(startedDuration));
                        params.put("played_duration", String.valueOf(playedDuration));
                        params.put("playing_duration", String.valueOf(Math.abs(playedDuration - startedDuration)));
                        params.put("height", String.valueOf(height));
                        params.put("width", String.valueOf(width));
                        CommonStats.reportEvent(AppContext.context, "AD_VideoResult", params);
                    } catch (Exception e) {
                        MathUtils.logException(e, MathUtils.newBuilder("statsVideoResult error : "), "Stats.Common");
                        break report;
                    }
                    // rolling guard counters shared with CommonStats
                    int seed = CommonStats.guardSeed + 73;
                    CommonStats.guardState = seed % 128;
                    int parity = seed % 2;
                }
                int next = CommonStats.guardState + 33;
                CommonStats.guardSeed = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
            }
        }
    }

    public void preparePlayer() {
        //创建播放器
        Objects.requireNonNull(VideoManager.getInstance());
        DataSource dataSource = VideoManager.dataSource;
        // The field is assigned even when dataSource is null, which leaves the presenter without a
        // player so later calls do nothing.
        player = dataSource;

        if (dataSource != null) {
            ((ExoPlayerWrapper) dataSource).releasePlayer();
            ExoPlayerWrapper wrapper = (ExoPlayerWrapper) player;
            HandlerThread handlerThread = wrapper.handlerThread;
            // Rebuilds the threading when the thread is missing or dead or either handler is null,
            // and quits the old thread first so its looper does not linger.
            if (handlerThread == null || !handlerThread.isAlive() || wrapper.playerHandler == null || wrapper.callbackHandler == null) {
                HandlerThread oldThread = wrapper.handlerThread;
                if (oldThread != null) {
                    oldThread.quit();
                }
                (wrapper.handlerThread = new HandlerThread("Ad.ExoPlayerWrapper")).start();
                // Progress work runs on the background thread's looper, while callbackHandler runs
                // on the main looper, where pausePlay2 posts its PauseNotifier.
                wrapper.playerHandler = wrapper.new ProgressHandler(wrapper.handlerThread.getLooper());
                wrapper.callbackHandler = new Handler(Looper.getMainLooper());
            }
            // The ExoPlayer is created only when none exists, so repeated prepares reuse the same
            // instance.
            if (wrapper.player == null) {
                AdUtils.logDebug("Ad.ExoPlayerWrapper", "doCreatePlayer()");
                ExoPlayer exoPlayer = new ExoPlayer.Builder(wrapper.context).build();
                wrapper.player = exoPlayer;
                // Repeat mode 0 turns repeating off, so the ad plays once.
                exoPlayer.setRepeatMode(0);
                // The wrapper itself receives the ExoPlayer's events, and the EventLogger below
                // adds analytics logging.
                wrapper.player.addListener(wrapper);
                ExoPlayer createdPlayer = wrapper.player;
                EventLogger eventLogger = new EventLogger();
                Objects.requireNonNull(createdPlayer);
                createdPlayer.addAnalyticsListener(eventLogger);
            }
            // The adapters are attached last, so the wrapper's events now reach this presenter; a
            // later presenter calling preparePlayer overwrites them.
            ExoPlayerWrapper current = (ExoPlayerWrapper) player;
            current.listener = playerEventListener;
            current.videoSizeListener = playerVideoSizeListener;
            current.progressListener = playerProgressListener;
        }

    }

    /**
     * Scales the video by its larger ratio to the view so it fits inside it. Example: a 1920x1080
     * video in a 1080x1080 view gives ratios 1.778 and 1.0, so maxRatio is 1.778 and the target is
     * 1080x608.
     */
    public final void adjustVideoSize(int videoWidth, int videoHeight) {
        VideoAdListener adView = this.adView;
        if (adView != null) {
            BaseMediaView mediaView = (BaseMediaView) adView;
            float viewWidth = mediaView.getWidth();
            float viewHeight = mediaView.getHeight();
            AdUtils.logDebug("MediaView.Base",
                    MathUtils.joinToBuilder("doAdjustVideoSize() ", videoWidth, "/", videoHeight, ", ").append(viewWidth).append("/").append(viewHeight).toString());
            float width = videoWidth;
            float widthRatio = width / viewWidth;
            float height = videoHeight;
            float heightRatio = height / viewHeight;
            float maxRatio = Math.max(widthRatio, heightRatio);
            int targetWidth = (int) Math.ceil(width / maxRatio);
            int targetHeight = (int) Math.ceil(height / maxRatio);
            // The product is zero when a video dimension is zero, or when a view dimension of zero
            // makes a ratio infinite; the view size is then used instead.
            if (targetWidth * targetHeight == 0) {
                targetHeight = (int) viewHeight;
                targetWidth = (int) viewWidth;
            } else {
                // widen slightly for these two aspect ratios
                float aspect = width / height;
                if (aspect == 1.9075145F) {
                    targetWidth++;
                } else if (aspect == 1.775F) {
                    targetWidth += 3;
                }
            }
            TextureView textureView = mediaView.textureView;
            if (textureView != null) {
                ImageView.ScaleType scaleType = mediaView.scaleType;
                TextureView target;
                FrameLayout.LayoutParams params;
                // CENTER_CROP stretches the view-filling texture along the axis with the larger
                // ratio and centres it. For 1920x1080 in 1080x1080, scale is 1.778 on x and the
                // translation is (1080 - 1920) / 2 = -420, so the sides are cropped.
                if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                    float scale = maxRatio / Math.min(widthRatio, heightRatio);
                    Matrix matrix = new Matrix();
                    if (maxRatio == widthRatio) {
                        matrix.postScale(scale, 1.0F);
                        matrix.postTranslate((viewWidth - scale * viewWidth) / 2.0F, 0.0F);
                    } else {
                        matrix.postScale(1.0F, scale);
                        matrix.postTranslate(0.0F, (viewHeight - scale * viewHeight) / 2.0F);
                    }
                    mediaView.textureView.setTransform(matrix);
                    target = mediaView.textureView;
                    // The texture fills the parent (-1 is MATCH_PARENT), and the matrix alone
                    // produces the crop.
                    params = new FrameLayout.LayoutParams(-1, -1);
                } else {
                    // Any other scale type gets only a centred layout (gravity 17) at the target
                    // size, and the transform is left unchanged.
                    if (scaleType != ImageView.ScaleType.FIT_CENTER) {
                        textureView.setLayoutParams(new FrameLayout.LayoutParams(targetWidth, targetHeight, 17));
                        return;
                    }
                    // The pre-scale by the ratios maps the view-filling texture back to the native
                    // video size, and the pre-translate centres it. The post-scale by the smaller
                    // view-to-video factor, about the view's centre, then shrinks or enlarges it
                    // to fit inside the view.
                    float scaleX = viewWidth / width;
                    float scaleY = viewHeight / height;
                    Matrix matrix = new Matrix();
                    matrix.preTranslate((viewWidth - width) / 2.0F, (viewHeight - height) / 2.0F);
                    matrix.preScale(widthRatio, heightRatio);
                    if (scaleX >= scaleY) {
                        matrix.postScale(scaleY, scaleY, mediaView.getWidth() / 2.0F, mediaView.getHeight() / 2.0F);
                    } else {
                        matrix.postScale(scaleX, scaleX, mediaView.getWidth() / 2.0F, mediaView.getHeight() / 2.0F);
                    }
                    mediaView.textureView.setTransform(matrix);
                    target = mediaView.textureView;
                    params = new FrameLayout.LayoutParams(-1, -1);
                }
                target.setLayoutParams(params);
            }
        }
    }


    /**
     * True only when a player is attached and the wrapper's ended flag is set.
     */
    public boolean isVideoReady() {
        return player != null && ((ExoPlayerWrapper) player).ended;
    }

    /**
     * Clearing the listeners stops the wrapper from calling back into this presenter. The wrapper
     * itself stays in VideoManager for the next preparePlayer.
     */
    public void releasePlayer() {
        if (player == null) {
            return;
        }

        AdUtils.logDebug("Ad.VideoPresenter", "releasePlayer");

        ((ExoPlayerWrapper) player).releasePlayer();
        ExoPlayerWrapper wrapper = (ExoPlayerWrapper) player;
        wrapper.listener = null;
        wrapper.videoSizeListener = null;
        wrapper.progressListener = null;
        player = null;
    }

    /**
     * Logs and returns when the wrapper has no ExoPlayer, and any exception while switching
     * surfaces is logged rather than thrown.
     */
    public void setDisplay(TextureView view) {
        if (player != null) {
            ExoPlayerWrapper wrapper = (ExoPlayerWrapper) player;
            String message;
            if (wrapper.player == null) {
                message = "doSetDisplay(): No player.";
            } else {
                try {
                    AdUtils.logDebug("Ad.ExoPlayerWrapper", "doSetDisplay():");
                    boolean isSurface = (Object) view instanceof Surface;
                    int size = -1;
                    if (isSurface) {
                        ExoPlayer exoPlayer = wrapper.player;
                        Surface surface = (Surface) (Object) view;
                        exoPlayer.setVideoSurface(surface);
                        return;
                    }
                    if (view instanceof TextureView) {
                        // Wraps the view's SurfaceTexture in a new Surface. The previous surface
                        // is released only after the player has moved to the new one, so the
                        // player is never left on a released surface.
                        Surface surface = new Surface(view.getSurfaceTexture());
                        ExoPlayer exoPlayer = wrapper.player;
                        exoPlayer.setVideoSurface(surface);
                        if (displaySurface != null) {
                            displaySurface.release();
                        }
                        displaySurface = surface;
                        return;
                    }
                    // A null view reaches this point because both instanceof checks fail, and the
                    // player's video surface is cleared.
                    wrapper.player.clearVideoSurface();
                    return;
                } catch (Exception e) {
                    message = MathUtils.newBuilder("doSetDisplay(): Exception ").append(e.toString()).toString();
                }
            }
            AdUtils.logDebug("Ad.ExoPlayerWrapper", message);
        }
    }

    /**
     * The wrapper's notifiers cast these back to their adapters to reach this presenter.
     */
    public DataSource.Listener playerEventListener = new ListenerAdapter(this);

    public DataSource.Observer playerVideoSizeListener = new ObserverAdapter(this);

    public DataSource.Callback playerProgressListener = new CallbackAdapter(this);

    /** Player events (start, pause, stop, completion, error) for one presenter. */
    public static final class ListenerAdapter implements DataSource.Listener {
        /**
         * Fixed link back to the owning presenter, which the wrapper's notifiers use after casting
         * the listener.
         */
        public final VideoPresenter presenter;

        public ListenerAdapter(VideoPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /** Position, progress and buffering ticks for one presenter. */
    public static final class CallbackAdapter implements DataSource.Callback {
        public final VideoPresenter presenter;

        public CallbackAdapter(VideoPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /** Video size changes for one presenter. */
    public static final class ObserverAdapter implements DataSource.Observer {
        public final VideoPresenter presenter;

        public ObserverAdapter(VideoPresenter presenter) {
            this.presenter = presenter;
        }
    }

    /**
     * A mute sets volume 0; otherwise it is 100, clamped to 0..100, scaled by 0.01 and constrained
     * to 0..1, so 100 gives 1.0. setVolume is called only when the value differs.
     */
    public void setVolume2(boolean mute) {
        ReportType reportType = ReportType.VIDEO;
        if (player != null) {
            int minVolume = 0;
            int volume = mute ? 0 : 100;
            ExoPlayerWrapper wrapper = (ExoPlayerWrapper) player;
            if (wrapper.player != null) {
                AdUtils.logDebug("Ad.ExoPlayerWrapper", "setVolume(): Current volume = " + volume);
                float level = (volume >= 0 ? Math.min(volume, 100) : minVolume) * 0.01F;
                ExoPlayer exoPlayer = wrapper.player;
                float clamped = Util.constrainValue(level, 0.0F, 1.0F);
                if (exoPlayer.getVolume() != clamped) {
                    exoPlayer.setVolume(clamped);
                }
            }
        }
        // Mute or unmute URLs are sent whenever videoStats and adData exist, even if no player was
        // attached.
        if (videoStats == null) return;
        if (mute) {
            if (null != adData)
                MadsHelper.sendAdRequests(adData.muteUrls, reportType, adData.adId);
        } else {
            if (null != adData)
                MadsHelper.sendAdRequests(adData.unmuteUrls, reportType, adData.adId);
        }
    }


    /**
     * False when no player or no ExoPlayer is attached.
     */
    public boolean isPlaying() {
        if (player != null) {
            ExoPlayer exoPlayer = ((ExoPlayerWrapper) player).player;
            if (exoPlayer != null && exoPlayer.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * shouldResume is set on the wrapper before playWhenReady. Resume URLs are sent even if the
     * wrapper has no ExoPlayer, but not when the presenter has no player.
     */
    public void resumePlay2() {
        if (null == player) return;
        ExoPlayerWrapper wrapper = (ExoPlayerWrapper) player;
        if (wrapper.player == null) {
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "resumePlay(): No media player.");
        } else {
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "resumePlay():");
            wrapper.shouldResume = true;
            wrapper.player.setPlayWhenReady(true);
        }
        if (null != videoStats && null != adData) {
            MadsHelper.sendAdRequests(adData.resumeUrls, ReportType.VIDEO, adData.adId);
        }
    }


    /**
     * Pausing only clears playWhenReady; the pause callback is posted to the main-looper handler,
     * and no tracking URLs are sent.
     */
    public void pausePlay2() {
        if (null == player) return;
        ExoPlayerWrapper wrapper = (ExoPlayerWrapper) player;
        if (wrapper.player == null) {
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "resumePlay(): No media player.");
        } else {
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "pausePlay():");
            wrapper.player.setPlayWhenReady(false);
            Handler mainHandler = wrapper.callbackHandler;
            if (mainHandler != null) {
                mainHandler.post(new PauseNotifier(wrapper));
            }
        }
    }

}
