package ads.fullscreen2;

public class CompanionEventHandler implements CompanionView.CompanionListener {
    public final FullScreenAdView presenter;

    public CompanionEventHandler(FullScreenAdView presenter) {
        this.presenter = presenter;
    }

    /**
     * Shared by link loads and taps on the companion. Both send a "companionView" event to the ad
     * view, with both flags false.
     */
    public void hideCompanion() {
        FullScreenAdView adView = presenter;
        // Rolling counters on FullScreenAdView; the remainders are unused.
        int i = FullScreenAdView.lastSeed + 13;
        FullScreenAdView.nextSeed = i % 128;
        int i1 = i % 2;
        adView.notifyVideoEvent("companionView", false, false);
        int i2 = FullScreenAdView.lastSeed + 77;
        FullScreenAdView.nextSeed = i2 % 128;
        int i3 = i2 % 2;
    }
}
