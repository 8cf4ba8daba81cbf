/*
 * Handles a pause: when the wrapper has a listener, it sends the ad's pause tracking URLs as VIDEO
 * reports if stats and ad data are both present. It then logs the pause and calls
 * getMinIntervalToReturn on the ad view.
 */
package ad.player;

import ad.cache.MadsHelper;
import ad.video.VideoPresenter;
import ad.video.VideoPresenter.ListenerAdapter;
import ad.video.VideoStats;
import app.evdador.ReportType;
import app.callback.AdUtils;
import app.video.AdInfo;

public final class PauseNotifier implements Runnable {
    public final ExoPlayerWrapper player;

    public PauseNotifier(ExoPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        if (wrapper.listener != null) {
            ListenerAdapter adapter = (ListenerAdapter)wrapper.listener;
            AdUtils.logDebug("Ad.VideoPresenter", "========== onPaused() ==========");
            VideoPresenter presenter = adapter.presenter;
            VideoStats stats = presenter.videoStats;
            if (stats != null) {
                AdInfo adData = presenter.adData;
                if (adData != null) {
                    // Unlike start and complete, pause sends plain requests that carry no play
                    // position.
                    MadsHelper.sendAdRequests(adData.pauseUrls, ReportType.VIDEO, adData.adId);
                }
            }

            AdUtils.logDebug("Ad.VideoPresenter", "statsPause");
            adapter.presenter.adView.getMinIntervalToReturn();
        }
    }
}
