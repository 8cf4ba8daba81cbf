/*
 * Full-screen ad video view built on BaseMediaView: the constructor puts an inflated layout into
 * the inherited content area, and setAdData or setLandingPageData pick the play URL and load the
 * cover into the background image. Playback callbacks then switch which of cover, loading spinner,
 * seek bar, sound icon and error panel are visible, while completion and dismissal go on to the
 * CompanionCallback if one is set. createReportParams turns the ad's source info into an AdInfo
 * for reporting.
 */
package ads.fullscreen2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.callback.AdUtils;
import ads.request.AdItem;
import ads.request.AdResources.LandingPageData;
import app.video.AdInfo;
import app.ads.core.ImageLoader;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class MediaViewWidget extends BaseMediaView {

    public ImageView backgroundView;
    public ProgressBar loadingProgress;
    public ProgressBar seekProgress;
    public ImageView soundView;
    /**
     * Decides whether the sound icon shows after completion or error, and after preparation when
     * the video info does not force it visible.
     */
    public boolean soundVisible;

    public LinearLayout errorLayout;
    public ImageView replayButton;
    public TextView errorMessage;

    public AdItem adData;
    public LandingPageData landingPageData;
    public CompanionCallback mediaViewListener;

    public MediaViewWidget(Context context) {
        super(context);
        // Inflated with no parent; it only enters the hierarchy once the content area is cleared
        // and it is added below.
        View mediaView = View.inflate(context, R.layout.san_media_view_layout, null);
        backgroundView = (ImageView) mediaView.findViewById(R.id.iv_background);
        loadingProgress = (ProgressBar) mediaView.findViewById(R.id.loading_progress);
        seekProgress = (ProgressBar) mediaView.findViewById(R.id.seek_progress);
        soundView = (ImageView) mediaView.findViewById(R.id.iv_sound);
        errorLayout = (LinearLayout) mediaView.findViewById(R.id.ll_error_layout);
        replayButton = (ImageView) mediaView.findViewById(R.id.iv_replay_btn);
        errorMessage = (TextView) mediaView.findViewById(R.id.tv_error_message);
        replayButton.setOnClickListener(replayClickListener);
        setMuteState(false);
        soundView.setOnClickListener(soundClickListener);
        contentLayout.removeAllViews();
        contentLayout.addView(mediaView);
    }

    @Override
    public AdInfo createReportParams() {
        AdInfo params = new AdInfo();
        // Without ad data or source info the AdInfo is returned with its fields untouched.
        if (adData != null && adData.getSourceInfo() != null) {
            params.adId = adData.getAdId();
            params.placementId = adData.getPlacementId();
            params.creativeId = adData.getCreativeId();
            params.format = adData.getFormat();
            params.sourceId = adData.getSourceInfo().getSourceId();
            params.appId = adData.getSourceInfo().getAppId();
            params.unitId = adData.getSourceInfo().getUnitId();
            params.sourceType = adData.getSourceInfo().getSourceType();
            params.sourceName = adData.getSourceInfo().getSourceName();
            params.sourceVersion = adData.getSourceInfo().getSourceVersion();
        }
        return params;
    }

    public void setLandingPageData(LandingPageData landingPageData) {
        this.landingPageData = landingPageData;
        // The data must not be null, since its video and cover URLs are read directly.
        setPlayUrl(landingPageData.videoUrl);
        ImageLoader.getInstance().loadImageSimple(getContext(), landingPageData.coverUrl, backgroundView);
    }

    @Override
    public void setMaxProgress(int maxProgress) {
        if (seekProgress != null) {
            seekProgress.setMax(maxProgress);
        }
    }

    @Override
    public void onMediaStart() {
    }

    @Override
    public void onMediaPrepared() {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.GONE);
        }
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        if (seekProgress != null) {
            seekProgress.setVisibility(View.VISIBLE);
        }
        if (soundView != null) {
            // adData is read without a null check, so setAdData must come before preparation;
            // missing video info or the always-shown flag forces the icon visible, otherwise
            // soundVisible decides.
            if (adData.getVideoInfo() == null || adData.getVideoInfo().isSoundAlwaysShown()) {
                soundView.setVisibility(View.VISIBLE);
            } else {
                soundView.setVisibility(soundVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onMediaPause() {}

    @Override
    public void onMediaComplete() {
        // Puts the cover back over the finished video and hides the seek bar before the listener
        // is told.
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        if (seekProgress != null) {
            seekProgress.setVisibility(View.GONE);
        }
        if (soundView != null) {
            // Unlike preparation, only soundVisible counts here.
            soundView.setVisibility(soundVisible ? View.VISIBLE : View.GONE);
        }
        if (mediaViewListener != null) {
            mediaViewListener.onComplete();
        }
    }

    @Override
    public void onMediaDismiss() {
        if (mediaViewListener != null) {
            mediaViewListener.onDismiss();
        }
    }

    @Override
    public void onMediaLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMediaError(String errType, Throwable err) {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
        if (seekProgress != null) {
            seekProgress.setVisibility(View.GONE);
        }
        if (errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        if (soundView != null) {
            soundView.setVisibility(soundVisible ? View.VISIBLE : View.GONE);
        }

        String errorMsg = getResources().getString(R.string.media_player_error_wrong);
        // Only I/O, open-failure and network errors get the network message; every other type
        // keeps the generic text.
        if ("error_io".equals(errType) || "error_open_failed".equals(errType) || "error_network".equals(errType)) {
            errorMsg = getResources().getString(R.string.media_player_network_err_msg);
        }
        errorMessage.setText(errorMsg);
    }

    @Override
    public void onProgressUpdate(int duration, int currentPosition) {
        // duration is ignored; the position is drawn against the maximum set in setMaxProgress.
        if (seekProgress != null) {
            seekProgress.setProgress(currentPosition);
        }
    }

    @Override
    public void onSecondaryProgressUpdate(int percent) {
        if (seekProgress != null) {
            // The percent is passed unconverted, so it shares the scale of the maximum from
            // setMaxProgress: with a maximum of 100 a value of 40 fills 40 percent.
            seekProgress.setSecondaryProgress(percent);
        }
    }

    @Override
    public void showBackground() {
        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSoundSelected(boolean selected) {
        if (soundView != null) {
            soundView.setSelected(selected);
        }
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
        // Applies the scale to the cover image as well as to whatever the base class scales.
        backgroundView.setScaleType(scaleType);
    }

    public void setAdData(AdItem adData) {
        this.adData = adData;
        // The URL from AdUtils wins; the video info's URL is used when it is null or empty, and
        // video info must then be non-null, as it must for the cover load too.
        String videoPlayUrl = AdUtils.getVideoPlayUrl(adData);
        if (TextUtils.isEmpty(videoPlayUrl)) {
            videoPlayUrl = this.adData.getVideoInfo().getVideoUrl();
        }
        setPlayUrl(videoPlayUrl);
        ImageLoader.getInstance().loadImageSimple(getContext(), adData.getVideoInfo().getCoverUrl(), backgroundView);
    }

    public void setMediaViewListener(CompanionCallback mediaViewListener) {
        this.mediaViewListener = mediaViewListener;
    }
}
