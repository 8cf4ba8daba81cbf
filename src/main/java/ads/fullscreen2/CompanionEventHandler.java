/*
 * Connects companion-view events to a VideoPresenter: hiding the companion reports a
 * "companionView" video event with both flags false, while stepping the presenter's shared static
 * seed counters before and after.
 */
package ads.fullscreen2;

public class CompanionEventHandler implements CompanionView.CompanionListener {
    public final VideoPresenter presenter;

    public CompanionEventHandler(VideoPresenter presenter) {
        this.presenter = presenter;
    }

    public void hideCompanion() {
        VideoPresenter adView = presenter;
        // Rolling counters on VideoPresenter; the remainders are unused.
        int i = VideoPresenter.lastSeed + 13;
        VideoPresenter.nextSeed = i % 128;
        int i1 = i % 2;
        adView.notifyVideoEvent("companionView", false, false);
        int i2 = VideoPresenter.lastSeed + 77;
        VideoPresenter.nextSeed = i2 % 128;
        int i3 = i2 % 2;
    }
}
