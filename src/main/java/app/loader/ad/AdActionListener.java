/*
 * Callbacks for ad display events, delivered by BaseAd.notifyAdAction.
 */
package app.loader.ad;

import app.ads.core.AdError2;

public interface AdActionListener {
    void onAdShown();

    void onAdShowFailed(AdError2 error);

    void onAdClicked();

    void onVideoComplete();

    void onAdDismissed(boolean total);
}
