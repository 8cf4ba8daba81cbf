/*
 * Implements all five ad action callbacks with empty bodies. It can be passed where a listener is
 * required but none of these events needs handling.
 */
package app.handlers;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

public final class EmptyAdListener implements AdActionListener {

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdDismissed(boolean isFilled) {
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
