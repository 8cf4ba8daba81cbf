/*
 * Implements AdActionListener with every callback left empty, for callers that must supply a
 * listener but ignore the shown, dismissed, clicked, failed and video-complete events.
 */
package app.ads.nativeview;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

public final class EmptyAdListener implements AdActionListener {
    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdDismissed(boolean value) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdShowFailed(AdError2 error) {
    }

    @Override
    public void onVideoComplete() {
    }
}
