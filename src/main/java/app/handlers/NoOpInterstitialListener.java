/*
 * Every callback of this AdActionListener does nothing, so passing it lets an interstitial run
 * with no follow-up on click, dismissal, failure, display or video end.
 */
package app.handlers;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

/**
 * Ad action listener that ignores all callbacks.
 */
public final class NoOpInterstitialListener implements AdActionListener {
    @Override
    public void onAdClicked() {}

    @Override
    public void onAdDismissed(boolean isFinishing) {}

    @Override
    public void onAdShowFailed(AdError2 adError) {}

    @Override
    public void onAdShown() {}

    @Override
    public void onVideoComplete() {}
}
