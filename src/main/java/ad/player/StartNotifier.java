/*
 * Handles the start of playback, but only while the presenter still holds a player. It calls
 * getAdFormat on the ad view, then sends start tracking at position 0 with a "start" stat whose
 * buffer count is 0. Next it sends play tracking with a "play" stat carrying the current buffer
 * count. Finally it sets the state to START, which arms ProgressReporter's quarter milestone, and
 * stores the current position in retryCount for CompleteNotifier's fallback.
 */
package ad.player;

import ad.cache.MadsHelper;
import ad.video.VideoPresenter;
import ad.video.VideoPresenter.ListenerAdapter;
import ad.video.VideoPresenter.PlayState;
import ad.video.VideoStats;
import app.callback.AdUtils;
import app.video.AdInfo;
import ads.stats.CommonStats;

public final class StartNotifier implements Runnable {
    public final ExoPlayerWrapper player;

    public StartNotifier(ExoPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        if (wrapper.listener != null) {
            ListenerAdapter adapter = (ListenerAdapter)wrapper.listener;
            AdUtils.logDebug("Ad.VideoPresenter", "========== onStarted() ==========");
            VideoPresenter presenter = adapter.presenter;
            // A null player, as ErrorNotifier leaves it, skips all start reporting and every state
            // change.
            if (presenter.player != null) {
                presenter.adView.getAdFormat();
                presenter = adapter.presenter;
                if (presenter.player != null) {
                    StringBuilder startMessage = new StringBuilder("statsStart, url = ");
                    startMessage.append(presenter.videoUrl);
                    AdUtils.logDebug("Ad.VideoPresenter", startMessage.toString());
                    if (presenter.videoStats != null) {
                        AdInfo startData = presenter.adData;
                        if (startData != null) {
                            MadsHelper.sendPlayDurationTrack(startData.startUrls, 0, startData.adId);
                            String sourceId = startData.sourceId;
                            String adId = startData.adId;
                            String creativeId = startData.creativeId;
                            CommonStats.reportVideoPlayProcess(sourceId, adId, creativeId, creativeId, startData.placementId, "item", "start", 0);
                        }
                    }

                    AdUtils.logDebug("Ad.VideoPresenter", "statsStart");
                }

                presenter = adapter.presenter;
                // This cast relies on the outer null check, and the duration is used only in the
                // log below.
                int duration = ((ExoPlayerWrapper)presenter.player).getDuration();
                VideoStats stats = presenter.videoStats;
                if (stats != null) {
                    AdInfo playData = presenter.adData;
                    // Unlike the start stat, the play stat carries the buffer count gathered so
                    // far.
                    int bufferCount = presenter.bufferCount;
                    if (playData != null) {
                        MadsHelper.sendPlayDurationTrack(playData.playUrls, 0, playData.adId);
                        String sourceId = playData.sourceId;
                        String adId = playData.adId;
                        String creativeId = playData.creativeId;
                        CommonStats.reportVideoPlayProcess(sourceId, adId, creativeId, creativeId, playData.placementId, "item", "play", bufferCount);
                    }
                }

                StringBuilder playMessage = new StringBuilder("statsPlay : ");
                playMessage.append(duration);
                AdUtils.logDebug("Ad.VideoPresenter", playMessage.toString());
                presenter = adapter.presenter;
                presenter.state = PlayState.START;
                // Here retryCount receives a playback position in milliseconds.
                presenter.retryCount = ((ExoPlayerWrapper)presenter.player).getCurrentPosition();
            }
        }
    }
}
