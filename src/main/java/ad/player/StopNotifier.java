/*
 * Handles a stop: it reports the video result through statsVideoResult unless the state is already
 * COMPLETE or STOP. It then sets STOP and calls onAdComplete on the ad view.
 */
package ad.player;

import ad.video.VideoPresenter;
import ad.video.VideoPresenter.ListenerAdapter;
import ad.video.VideoPresenter.PlayState;
import app.callback.AdUtils;

public final class StopNotifier implements Runnable {
    public final ExoPlayerWrapper player;

    public StopNotifier(ExoPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        if (wrapper.listener != null) {
            ListenerAdapter adapter = (ListenerAdapter)wrapper.listener;
            PlayState stop = PlayState.STOP;
            AdUtils.logDebug("Ad.VideoPresenter", "========== onStopped() ==========");
            VideoPresenter presenter = adapter.presenter;
            PlayState state = presenter.state;
            PlayState complete = PlayState.COMPLETE;
            // This guard, shared with CompleteNotifier, keeps statsVideoResult to one call across
            // a completion and any number of stops.
            if (state != complete && state != stop) {
                VideoPresenter.statsVideoResult(presenter);
            }

            presenter = adapter.presenter;
            presenter.state = stop;
            presenter.adView.onAdComplete();
        }
    }
}
