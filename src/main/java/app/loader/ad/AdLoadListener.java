/*
 * Load-result callback used by BaseAd; onLoadError and onLoadSuccess drop the AdUnit and forward
 * to the abstract inner methods.
 */
package app.loader.ad;

import app.ads.core.AdError2;
import app.ads.core.AdUnit;

public abstract class AdLoadListener {

    public void onLoadError(AdUnit info, AdError2 error) {
        onInnerError(error);
    }

    public void onLoadSuccess(AdUnit info, AdWrapper wrapper) {
        onInnerSuccess(wrapper);
    }

    public abstract void onInnerError(AdError2 error);

    public abstract void onInnerSuccess(AdWrapper wrapper);
}
