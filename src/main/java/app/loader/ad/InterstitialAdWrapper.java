/*
 * AdWrapper subtype that adds no state or behavior of its own.
 */
package app.loader.ad;

import app.ads.core.AdUnit;

public class InterstitialAdWrapper extends AdWrapper {

    public InterstitialAdWrapper(AdUnit adInfo, BaseAd baseAd) {
        super(adInfo, baseAd);
    }
}
