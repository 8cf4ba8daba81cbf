/*
 * Plays a video ad inside a native layout made of a cover image, loading and seek bars, a sound
 * toggle, a play button and an error panel, and switches these through the player callbacks it
 * overrides from BaseMediaView. setAdData must run first: it picks the play URL and loads the
 * cover, and several callbacks read adData without a null check. Progress callbacks pause playback
 * when the tracking view falls below a configured visible percentage. Position callbacks resume it
 * when the view is visible enough and the window has focus. The manualStarted flag, set by the
 * play button, keeps playback out of that auto-pause until the view drops below 1% visible.
 */
package ad.nativemedia;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback.AdUtils;
import ads.fullscreen2.BaseMediaView;
import ads.fullscreen2.CompanionCallback;
import ads.request.AdItem;
import ad.util.AppContext;
import app.video.AdInfo;
import ad.view.visibility.VisibilityChecker;
import app.ads.core.ImageLoader;
import app.ads.device.DeviceFlags;
import app.util.MathUtils;

import org.json.JSONObject;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class NativeMediaView extends BaseMediaView {
    public ImageView backgroundImage;
    public AdItem adData;
    public ImageView soundButton;
    public ProgressBar loadingBar;
    public ProgressBar seekBar;
    public ImageView playButton;
    public LinearLayout errorLayout;
    public TextView errorText;
    public View trackingView;
    public CompanionCallback mediaListener;

    /**
     * Last focus state from onWindowFocusChanged; getLoaderClassName resumes only while it is
     * true. It starts true so resuming can happen before the first focus event.
     */
    public boolean windowFocused = true;
    /**
     * One checker serves the pause threshold, the resume threshold and the 1% test in
     * refreshVisibility.
     */
    public VisibilityChecker visibilityChecker = new VisibilityChecker();


    public NativeMediaView(Context context) {
        super(context);
        // Inflated without a parent, then added below as the only child of contentLayout,
        // replacing whatever that layout held before.
        View view = inflate(context, R.layout.san_native_media_view, null);
        backgroundImage = (ImageView) view.findViewById(R.id.iv_background);
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_progress);
        seekBar = (ProgressBar) view.findViewById(R.id.seek_progress);
        soundButton = (ImageView) view.findViewById(R.id.iv_sound);
        playButton = view.findViewById(R.id.iv_start_button);
        playButton.setOnClickListener(new MediaClickListener(NativeMediaView.this));
        errorLayout = view.findViewById(R.id.ll_error_layout);
        errorText = view.findViewById(R.id.tv_error_message);
        view.findViewById(R.id.iv_replay_btn).setOnClickListener(replayClickListener);
        setMuteState(false);
        soundButton.setOnClickListener(soundClickListener);
        contentLayout.removeAllViews();
        contentLayout.addView(view);
        // Every visibility test in this class checks this tracking view against this view.
        trackingView = DeviceFlags.createTrackingView(getContext(), this);
    }


    /**
     * Precondition: adData and its media data are non-null, since both are dereferenced here and
     * adData again in getAdFormat. The cover loaded here stays visible until getAdFormat hides it
     * when playback starts.
     */
    public void setAdData(AdItem adData) {
        this.adData = adData;
        String videoPlayUrl = getVideoPlayUrl();
        setPlayUrl(videoPlayUrl);
        ImageLoader.getInstance().loadImageSimple(getContext(), adData.getMediaData().getImageUrl(), backgroundImage);
    }


    /**
     * Prefers the URL from AdUtils and falls back to the media data's video URL when that one is
     * null or empty; the fallback itself may still be null.
     */
    private String getVideoPlayUrl() {
        String videoPlayUrl = AdUtils.getVideoPlayUrl(adData);
        if (TextUtils.isEmpty(videoPlayUrl)) {
            videoPlayUrl = adData.getMediaData().getVideoUrl();
        }
        return videoPlayUrl;
    }


    public void setMediaViewListener(CompanionCallback mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public void getLocalExtras() {
        AdUtils.logDebug("MediaView.Native", "#start hashCode：" + hashCode());
        if (loadingBar != null) {
            loadingBar.setVisibility(VISIBLE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(GONE);
        }
    }

    @Override
    public void getErrorCode() {
        AdUtils.logDebug("MediaView.Native", "#onPreStart hashCode：" + hashCode());
        textureView.setSurfaceTextureListener(new TextureView
                .SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                AdUtils.logDebug("MediaView.Native", "onSurfaceTextureAvailable() hashCode：" + NativeMediaView.this.hashCode());
                if (player != null && textureView != null && textureView.isAvailable()) {
                    try {
                        player.setDisplay(textureView);
                        // After binding, getErrorMessage passes the event on to mediaListener as
                        // onDismiss.
                        getErrorMessage();
                    } catch (Exception e) {
                        // A binding failure is only logged, and the view stays in its current
                        // state.
                        AdUtils.logError("MediaView.Native", "onSurfaceTextureAvailable setSurfaceTexture error : " + e);
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public void getErrorMessage() {
        AdUtils.logDebug("MediaView.Native", "#onTextureAvailable hashCode：" + hashCode());
        if (mediaListener != null) {
            mediaListener.onDismiss();
        }
    }


    @Override
    public void getAdFormat() {
        AdUtils.logDebug("MediaView.Native", "#onPlayStatusStarted hashCode：" + hashCode());
        if (backgroundImage != null) {
            backgroundImage.setVisibility(GONE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(VISIBLE);
        }
        if (soundButton != null) {
            if (adData.getMediaData() != null && !adData.getMediaData().hasSound()) {
                soundButton.setVisibility(GONE);
            } else {
                soundButton.setVisibility(VISIBLE);
            }
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(GONE);
        }
        if (playButton != null) {
            playButton.setVisibility(GONE);
        }

    }

    @Override
    public void setBaseImageVisibly() {
        AdUtils.logDebug("MediaView.Native", "#setBaseImageVisibly hashCode：" + hashCode());
        if (backgroundImage != null) {
            backgroundImage.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onProgressUpdate(int totalPosition, int currentPosition) {
        if (seekBar != null) {
            seekBar.setProgress(currentPosition);
        }
        // Pause when less than the configured percentage of the view is visible
        int mads_native_video_pause_play_percentage = 90;
        // The threshold comes from a JSON config string. If that string is empty, is not valid
        // JSON, or lacks an int native_video_pause_play_percentage, the default of 90 stays; for
        // example {"native_video_pause_play_percentage":50} lowers it to 50.
        String mads_config = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (!TextUtils.isEmpty(mads_config)) {
            try {
                JSONObject mads_config_json = new JSONObject(mads_config);
                mads_native_video_pause_play_percentage = mads_config_json.optInt("native_video_pause_play_percentage",
                        90);
            } catch (Exception e) {
                MathUtils.logException(e, new StringBuilder("#getMadsNativeVideoPausePercentage "), "MadsConfig");
            }
        }

        boolean isVisibly90PercentTarget = visibilityChecker.isVisible(trackingView, this, mads_native_video_pause_play_percentage, 0);
        // Auto-pause needs all three conditions: the view fails the threshold test, the user has
        // not started playback with the play button, and the player is null or not video-ready.
        // The play button is then shown so the user can restart by hand.
        if (!isVisibly90PercentTarget && !manualStarted
                && (player == null || !player.isVideoReady())) {
            pausePlay();
            if (playButton != null) {
                playButton.setVisibility(VISIBLE);
            }
        }
        // Runs after the pause check, so clearing manualStarted here only affects the next
        // progress update.
        refreshVisibility();
    }

    /**
     * Clears manualStarted once the tracking view fails even a 1% visibility test. A manual start
     * is therefore exempt from auto-pause only until the ad is scrolled fully away.
     */
    public final void refreshVisibility() {
        boolean isVisibly1PercentTarget = visibilityChecker.isVisible(trackingView,
                this, 1, 0);
        if (!isVisibly1PercentTarget) {
            manualStarted = false;
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        windowFocused = hasWindowFocus;
        AdUtils.logDebug("MediaView.Native", "#onWindowFocusChanged hasWindowFocus:" + hasWindowFocus);
        if (hasWindowFocus) {
            String videoPlayUrl = getVideoPlayUrl();

            setPlayUrl(videoPlayUrl);
            doStartPlay(adData);
            AdUtils.logDebug("MediaView.Native", "Get focus doStartPlay  hashCode：" + hashCode());
        } else {
            // player is dereferenced without a null check, so it must exist by the time focus is
            // lost.
            if (player.isPlaying()) {
                player.pausePlay2();
                AdUtils.logDebug("MediaView.Native", "NO focus pausePlay  hashCode：" + hashCode());
            } else {
                return;
            }
        }
    }

    private void getLoaderClassName() {
        // Resume when enough of the view is visible and the window has focus
        int mads_native_video_resume_play_percentage = 100;
        String mads_config = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (!TextUtils.isEmpty(mads_config)) {
            try {
                JSONObject mads_config_json = new JSONObject(mads_config);
                mads_native_video_resume_play_percentage = mads_config_json.optInt("native_video_resume_play_percentage",
                        100);
            } catch (Exception e) {
                MathUtils.logException(e, new StringBuilder("#getMadsNativeVideoResumePercentage "), "MadsConfig");
            }
        }
        boolean isVisibly100Percent = visibilityChecker.isVisible(trackingView, this, mads_native_video_resume_play_percentage,
                0);
        if (isVisibly100Percent && (player == null || !player.isVideoReady()) && windowFocused) {
            AdUtils.logDebug("MediaView.Base", "resumePlay :  hashCode：" + hashCode());
            // A resume call needs a player, but the play button is hidden in either case.
            if (player != null) {
                player.resumePlay2();
            }
            if (playButton != null) {
                playButton.setVisibility(GONE);
            }
        }
        refreshVisibility();
    }

    @Override
    public void onPositionChanged(int currentPosition, int totalPosition) {
        // Each position update reruns the resume check, so playback restarts as soon as its
        // conditions hold.
        getLoaderClassName();
    }

    @Override
    public void onMaxProgress(int percent) {
        // Sets the scale for the seek bar's progress values.
        if (seekBar != null) {
            seekBar.setMax(percent);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // Buffered amount is drawn as the seek bar's secondary progress.
        if (seekBar != null) {

            seekBar.setSecondaryProgress(percent);
        }
    }

    @Override
    public void onPlayStatusStopped() {
        // Stopped state shows the play button and drops the spinner, and leaves the cover and seek
        // bar as they were.
        AdUtils.logDebug("MediaView.Native", "#onPlayStatusStopped" + hashCode());
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
    }

    @Override
    public void onSoundClick(boolean isMute) {
        AdUtils.logDebug("MediaView.Native", "#onSoundClick hashCode：" + hashCode());
        // The sound button's selected state follows isMute.
        if (soundButton != null) {
            soundButton.setSelected(isMute);
        }
    }

    @Override
    public void onPlayStatusError(String msg, Throwable t) {
        // Error UI: the cover is restored, progress and sound controls are hidden, and the error
        // panel shows a message chosen from msg.
        AdUtils.logDebug("MediaView.Native", "#onPlayStatusError reason:" + msg + " hashCode：" + hashCode());
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
        if (backgroundImage != null) {
            backgroundImage.setVisibility(VISIBLE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(GONE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(VISIBLE);
        }
        if (soundButton != null) {
            soundButton.setVisibility(GONE);
        }
        String result = getResources().getString(R.string.media_player_error_wrong);

        // The codes error_io, error_open_failed and error_network get the network message. Any
        // other code, null included, keeps the generic one because equals is called on the
        // literal.
        if (
                "error_io".equals(msg) ||
                ("error_open_failed".equals(msg)) ||
                ("error_network".equals(msg))) {
            result = getResources().getString(R.string.media_player_network_err_msg);
        }

        if (errorText != null) {
            errorText.setText(result);
            errorText.setVisibility(VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(GONE);
        }
    }


    @Override
    public void onPlayStatusCompleted() {
        // End state: the cover is restored and the error panel is shown with its message text
        // hidden, while the play button is left unchanged.
        AdUtils.logDebug("MediaView.Native", "#onPlayStatusCompleted hashCode：" + hashCode());
        if (backgroundImage != null) {
            backgroundImage.setVisibility(VISIBLE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(GONE);
        }
        if (soundButton != null) {
            soundButton.setVisibility(GONE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(VISIBLE);
        }
        if (errorText != null) {
            errorText.setVisibility(GONE);
        }
    }

    @Override
    public void getMinIntervalToReturn() {
        // Paused-state UI: shows the play button and hides the spinner.
        AdUtils.logDebug("MediaView.Native", "#onPlayStatusPause" + hashCode());
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
    }

    @Override
    public AdInfo createAdInfo() {
        // Identifiers are copied only when adData and its report info both exist; otherwise the
        // AdInfo is returned with default field values.
        AdInfo adInfo = new AdInfo();
        if (adData != null && adData.getReportInfo() != null) {
            adInfo.placementId = adData.getPlacementId();
            adInfo.adId = adData.getAdId();
            adInfo.creativeId = adData.getCreativeId();
            adInfo.requestId = adData.getRequestId();
            adInfo.adType = adData.getReportInfo().getAdType();
            adInfo.adStyle = adData.getReportInfo().getAdStyle();
            adInfo.sessionId = adData.getReportInfo().getSessionId();
            adInfo.trackingId = adData.getReportInfo().getTrackingId();
            adInfo.sourceId = adData.getReportInfo().getSourceId();
            adInfo.sourceType = adData.getReportInfo().getSourceType();
        }
        return adInfo;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Applied to the base view and to the cover image, so both scale the same way.
        super.setScaleType(scaleType);
        backgroundImage.setScaleType(scaleType);
    }

}
