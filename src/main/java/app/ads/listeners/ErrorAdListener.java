/*
 * Answers each of the five ad action callbacks (shown, show failed, dismissed, clicked, video
 * complete) with an empty body, so every such event is ignored.
 */
package app.ads.listeners;

import app.ads.core.AdError2;
import app.loader.ad.AdActionListener;

public final class ErrorAdListener implements AdActionListener {

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdShowFailed(AdError2 error) {
    }

    @Override
    public void onAdDismissed(boolean error) {
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onVideoComplete() {

    }

}
