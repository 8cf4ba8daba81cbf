/*
 * Every AdActionListener callback (click, dismiss, show failure, shown, video complete) has an
 * empty body, for callers that need a listener but no reaction.
 */
package app.handlers;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

/**
 * Ad action listener that ignores all callbacks.
 */
public final class NoOpAdListener implements AdActionListener {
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
