/*
 * Callbacks for a source reporting a loaded AdLoader or a failure.
 */
package app.loader.ad;

import app.ads.core.AdError2;
import ad.loader.AdLoader;

public interface AdSourceListener {

    void onAdLoaded(AdLoader ad);

    void onAdLoadFailed(AdError2 error);
}
