/*
 * Handles a playback error: it logs the reason, detaches the player from the presenter and returns
 * it to IDLE, and forwards the reason and error to the ad view. When stats are enabled, it also
 * reports a failed video load with that reason.
 */
package ad.player;

import ad.video.VideoPresenter;
import ad.video.VideoPresenter.ListenerAdapter;
import ad.video.VideoPresenter.PlayState;
import ad.video.VideoStats;
import app.callback.AdUtils;

public final class ErrorNotifier implements Runnable {
    public final Throwable error;
    public final String reason;
    public final ExoPlayerWrapper player;

    public ErrorNotifier(ExoPlayerWrapper player, String reason, Throwable error) {
        this.player = player;
        this.reason = reason;
        this.error = error;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        String reason = this.reason;
        Throwable error = this.error;
        if (wrapper.listener != null) {
            ListenerAdapter adapter = (ListenerAdapter)wrapper.listener;
            StringBuilder message = new StringBuilder("onError() : reason = ");
            message.append(reason);
            AdUtils.logDebug("Ad.VideoPresenter", message.toString());
            VideoPresenter presenter = adapter.presenter;
            // Clearing presenter.player makes StartNotifier, ProgressReporter and ProgressUpdater
            // skip their presenter work afterwards.
            if (presenter.player != null) {
                presenter.player = null;
                presenter.state = PlayState.IDLE;
            }

            presenter.adView.onAdError(reason, error);
            presenter = adapter.presenter;
            VideoStats stats = presenter.videoStats;
            if (stats != null) {
                String url = presenter.videoUrl;
                long now = System.currentTimeMillis();
                // The load time passed is the current wall-clock time minus
                // presenter.lastPosition.
                stats.reportVideoLoad(presenter.adData, url, now - adapter.presenter.lastPosition, reason);
            }

        }
    }
}
