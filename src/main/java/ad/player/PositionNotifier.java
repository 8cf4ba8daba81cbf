package ad.player;

import ad.video.VideoAdListener;
import ad.video.VideoPresenter.CallbackAdapter;

/**
 * Forwards the duration (the progress maximum) to the ad view once the player is ready; nothing
 * happens without progressListener or an ad view.
 */
public final class PositionNotifier implements Runnable {
    public final ExoPlayerWrapper player;

    public PositionNotifier(ExoPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        if (wrapper.progressListener != null) {
            int position = wrapper.getDuration();
            CallbackAdapter adapter = (CallbackAdapter)wrapper.progressListener;
            VideoAdListener adView = adapter.presenter.adView;
            if (adView != null) {
                adView.onAdProgress(position);
            }

        }
    }
}
