package ad.player;

import ad.video.VideoAdListener;
import ad.video.VideoPresenter.CallbackAdapter;

/**
 * Forwards the current position to the ad view's progress callback; nothing happens without
 * errorListener or an ad view.
 */
public final class PositionNotifier implements Runnable {
    public final ExoPlayerWrapper player;

    public PositionNotifier(ExoPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        if (wrapper.errorListener != null) {
            int position = wrapper.getCurrentPosition();
            CallbackAdapter adapter = (CallbackAdapter)wrapper.errorListener;
            VideoAdListener adView = adapter.presenter.adView;
            if (adView != null) {
                adView.onAdProgress(position);
            }

        }
    }
}
