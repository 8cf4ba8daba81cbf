/*
 * Handles the end of playback for the presenter reached through the wrapper's ListenerAdapter, and
 * does nothing without a listener. It calls onAdStart on the ad view. When stats and ad data
 * exist, it sends completion tracking with the played position and a "complete" process stat with
 * the buffer count. It then clears the saved resume position for the video URL and marks the
 * presenter COMPLETE. Result stats go out only if the state is not already COMPLETE or STOP, a
 * guard StopNotifier shares.
 */
package ad.player;

import ad.cache.MadsHelper;
import ad.video.VideoPresenter;
import ad.video.VideoPresenter.ListenerAdapter;
import ad.video.VideoPresenter.PlayState;
import ad.video.VideoStats;
import app.callback.AdUtils;
import app.video.AdInfo;
import app.video.DataSource;
import app.video.VideoManager;
import ads.stats.CommonStats;

public final class CompleteNotifier implements Runnable {
    public final ExoPlayerWrapper player;

    public CompleteNotifier(ExoPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        if (wrapper.listener != null) {
            ListenerAdapter adapter = (ListenerAdapter)wrapper.listener;
            AdUtils.logDebug("Ad.VideoPresenter", "========== onCompleted() ==========");
            adapter.presenter.adView.onAdStart();
            VideoPresenter presenter = adapter.presenter;
            VideoStats stats = presenter.videoStats;
            if (stats != null) {
                AdInfo adData = presenter.adData;
                DataSource dataSource = presenter.player;
                int position;
                if (dataSource != null) {
                    position = ((ExoPlayerWrapper)dataSource).getCurrentPosition();
                } else {
                    // Without a player, this falls back to retryCount, which StartNotifier sets to
                    // the player's position when playback starts.
                    position = presenter.retryCount;
                }

                presenter = adapter.presenter;
                int bufferCount = presenter.bufferCount;
                if (adData != null) {
                    // Completion tracking goes out only when both videoStats and adData are
                    // present, and creativeId fills two arguments of the stat call.
                    MadsHelper.sendPlayDurationTrack(adData.completeUrls, position, adData.adId);
                    String sourceId = adData.sourceId;
                    String adId = adData.adId;
                    String creativeId = adData.creativeId;
                    CommonStats.reportVideoPlayProcess(sourceId, adId, creativeId, creativeId, adData.placementId, "item", "complete", bufferCount);
                }
            }

            VideoManager.getInstance().clearCurrPosition(adapter.presenter.videoUrl);
            // Resetting retryCount here, and lastPosition below, makes the next playback's
            // fallback values begin at zero.
            adapter.presenter.retryCount = 0;
            AdUtils.logDebug("Ad.VideoPresenter", "statsComplete");
            presenter = adapter.presenter;
            PlayState state = presenter.state;
            PlayState complete = PlayState.COMPLETE;
            // This is checked before the state is overwritten below, so once COMPLETE is set, a
            // later StopNotifier skips statsVideoResult as well.
            if (state != complete && state != PlayState.STOP) {
                VideoPresenter.statsVideoResult(presenter);
            }

            adapter.presenter.state = complete;
            adapter.presenter.lastPosition = 0L;
        }
    }
}
