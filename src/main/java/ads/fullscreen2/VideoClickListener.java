/*
 * Logs a debug line on a tap on the video, then reports it to the presenter as a video event with
 * both flags false.
 */
package ads.fullscreen2;

import android.view.View;

import app.callback.AdUtils;

public final class VideoClickListener implements View.OnClickListener {
    public final VideoPresenter mediaCard;

    public VideoClickListener(VideoPresenter mediaCard) {
        this.mediaCard = mediaCard;
    }

    @Override
    public final void onClick(View v) {
        AdUtils.logDebug("MediaView.FULL", "#TextureView click close");
        mediaCard.notifyVideoEvent("video", false, false);
    }
}
