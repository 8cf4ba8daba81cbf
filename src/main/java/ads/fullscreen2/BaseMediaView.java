package ads.fullscreen2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ad.cache.MadsHelper;
import ad.player.ExoPlayerWrapper;
import ad.player.StopNotifier;
import ad.video.VideoAdListener;
import ad.video.VideoPresenter;
import ads.request.AdItem;
import app.callback.AdUtils;
import app.evdador.ReportType;
import app.video.AdInfo;

/**
 * Base of the ad video views (native media view, native full-screen media view, full-screen
 * video page): a TextureView in videoContainer with the subclass's controls in contentLayout over
 * it, played by an ad.video.VideoPresenter on the shared player. The presenter's events arrive
 * through VideoAdListener and are handed to the hooks below; the subclasses name the same hooks
 * differently, so each event calls every name, and a subclass overrides the ones it uses.
 */
public abstract class BaseMediaView extends FrameLayout implements VideoAdListener {
    public FrameLayout videoContainer;
    public ViewGroup contentLayout;
    public TextureView textureView;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public VideoPresenter player;
    public String playUrl;
    public boolean muted;
    public boolean manualStarted;
    public boolean customSoundView;
    public boolean checkWindowFocus = true;

    public View.OnClickListener soundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMuteState(!muted);
        }
    };

    public View.OnClickListener replayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startPlay();
        }
    };

    public BaseMediaView(Context context) {
        this(context, null);
    }

    public BaseMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoContainer = new FrameLayout(context);
        addView(videoContainer, new FrameLayout.LayoutParams(-1, -1));
        contentLayout = new FrameLayout(context);
        addView(contentLayout, new FrameLayout.LayoutParams(-1, -1));
        player = new VideoPresenter(this);
    }

    public void setPlayUrl(String url) {
        this.playUrl = url;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setCheckWindowFocus(boolean check) {
        this.checkWindowFocus = check;
    }

    public void setMuteState(boolean mute) {
        this.muted = mute;
        if (player != null) {
            player.setVolume2(mute);
        }
        onSoundClick(mute);
    }

    public void doStartPlay(AdItem adItem) {
        if (adItem != null) {
            startPlay();
        }
    }

    /**
     * Takes the shared player, binds it to this view's texture and starts the play url; with no
     * url the error hooks run at once.
     */
    public void startPlay() {
        if (TextUtils.isEmpty(playUrl)) {
            onAdError("file_path_null", null);
            return;
        }
        onMediaStart();
        getLocalExtras();
        if (player == null) {
            player = new VideoPresenter(this);
        }
        player.videoUrl = playUrl;
        player.adData = createAdInfo();
        player.preparePlayer();
        if (textureView == null) {
            textureView = new TextureView(getContext());
            videoContainer.addView(textureView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (player != null) {
                    player.setDisplay(textureView);
                    getErrorMessage();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        getErrorCode();
        if (textureView.isAvailable()) {
            player.setDisplay(textureView);
            getErrorMessage();
        }
        ExoPlayerWrapper wrapper = (ExoPlayerWrapper) player.player;
        if (wrapper != null) {
            wrapper.shouldResume = player.autoPlay;
            player.lastPosition = System.currentTimeMillis();
            wrapper.startPlay(playUrl, 0);
            player.setVolume2(muted);
        }
    }

    public void pausePlay() {
        if (player != null) {
            player.pausePlay2();
        }
    }

    public void resumePlay() {
        if (player != null) {
            player.resumePlay2();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.releasePlayer();
        }
    }

    /** Stops the video: the stop report and hooks run, then the player is released. */
    public void stopPlayback() {
        if (player != null && player.player != null) {
            new StopNotifier((ExoPlayerWrapper) player.player).run();
        }
        releasePlayer();
        setBaseImageVisibly();
    }

    /** Puts the view's mute state back on the (shared) player. */
    public void reset() {
        if (player != null) {
            player.setVolume2(muted);
        }
    }

    public int getDuration() {
        if (player == null || player.player == null) {
            return 0;
        }
        return ((ExoPlayerWrapper) player.player).getDuration();
    }

    /** The ad is closed: its close tracking urls are sent. */
    public void getAdSize() {
        if (player != null && player.adData != null) {
            MadsHelper.sendAdRequests(player.adData.closeUrls, ReportType.VIDEO, player.adData.adId);
        }
    }

    /** A companion took the video's place: the shared player is let go. */
    public void getMinIntervalToStart() {
        releasePlayer();
    }

    /** A media view plays once it is on a window; its callers never start it themselves. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!TextUtils.isEmpty(playUrl) && (player == null || player.player == null)) {
            startPlay();
        }
    }

    /** Off the window the shared player is let go. */
    @Override
    protected void onDetachedFromWindow() {
        releasePlayer();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!checkWindowFocus || player == null) {
            return;
        }
        AdUtils.logDebug("MediaView.Base", "#onWindowFocusChanged " + hasWindowFocus);
        if (hasWindowFocus) {
            resumePlay();
        } else {
            pausePlay();
        }
    }

    // Events from VideoPresenter.

    /** Buffered position while buffering. */
    @Override
    public void onVolumeChanged(int buffered) {
        onBufferingUpdate(buffered);
        onSecondaryProgressUpdate(buffered);
    }

    /** Progress tick while not playing. */
    @Override
    public void onAdSize(int total, int position) {
        onPositionChanged(position, total);
    }

    /** Progress tick while playing. */
    @Override
    public void onVideoSize(int total, int position) {
        onProgressUpdate(total, position);
    }

    /** Playback completed. */
    @Override
    public void onAdStart() {
        onPlayStatusCompleted();
        onMediaComplete();
        onAdClosed();
    }

    /** Player ready: the duration is the progress maximum. */
    @Override
    public void onAdProgress(int duration) {
        onMaxProgress(duration);
        setMaxProgress(duration);
        onPlayProgress(duration);
        onBufferingChanged();
    }

    /** Playback stopped. */
    @Override
    public void onAdComplete() {
        onPlayStatusStopped();
    }

    @Override
    public void onAdError(String errorMsg, Throwable throwable) {
        onPlayStatusError(errorMsg, throwable);
        onMediaError(errorMsg, throwable);
        onPlayError(errorMsg, throwable);
    }

    /** Loading started. */
    @Override
    public void getLocalExtras() {
        onMediaLoading();
    }

    /** Playback started. */
    @Override
    public void getAdFormat() {
        onMediaPrepared();
    }

    /** Playback paused. */
    @Override
    public void getMinIntervalToReturn() {
        onMediaPause();
        onPlayPaused();
    }

    /** Before the texture is bound. */
    public void getErrorCode() {
    }

    /** The texture is bound to the player. */
    public void getErrorMessage() {
        onMediaDismiss();
    }

    public void setBaseImageVisibly() {
        showBackground();
    }

    public void onSoundClick(boolean isMute) {
        setSoundSelected(isMute);
        onMuteChanged(isMute);
    }

    /** The tracking data of the video; each subclass builds it under its own name. */
    public AdInfo createAdInfo() {
        return createReportParams();
    }

    public AdInfo createReportParams() {
        return createAdMetadata();
    }

    public AdInfo createAdMetadata() {
        return new AdInfo();
    }

    public void onProgressUpdate(int total, int position) {
    }

    public void onPositionChanged(int position, int total) {
    }

    public void onMaxProgress(int max) {
    }

    public void setMaxProgress(int max) {
    }

    public void onPlayProgress(int max) {
    }

    public void onBufferingChanged() {
    }

    public void onBufferingUpdate(int buffered) {
    }

    public void onSecondaryProgressUpdate(int buffered) {
    }

    public void onPlayStatusStopped() {
    }

    public void onPlayStatusError(String msg, Throwable t) {
    }

    public void onMediaError(String msg, Throwable t) {
    }

    public void onPlayError(String msg, Throwable t) {
    }

    public void onPlayStatusCompleted() {
    }

    public void onMediaComplete() {
    }

    public void onAdClosed() {
    }

    public void onMediaStart() {
    }

    public void onMediaLoading() {
    }

    public void onMediaPrepared() {
    }

    public void onMediaPause() {
    }

    public void onPlayPaused() {
    }

    public void onMediaDismiss() {
    }

    public void showBackground() {
    }

    public void setSoundSelected(boolean selected) {
    }

    public void onMuteChanged(boolean mute) {
    }
}
