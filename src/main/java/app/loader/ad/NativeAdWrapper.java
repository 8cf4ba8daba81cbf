/*
 * AdWrapper subtype with no state or behavior beyond its base.
 */
package app.loader.ad;

import app.ads.core.AdUnit;

public class NativeAdWrapper extends AdWrapper {

    public NativeAdWrapper(AdUnit adInfo, BaseAd baseAd) {
        super(adInfo, baseAd);
    }
}
