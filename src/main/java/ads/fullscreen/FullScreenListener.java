/*
 * Callbacks a full-screen ad reports to. Both FullScreenHandler and WebViewEventListener deliver
 * onAdClicked.
 */
package ads.fullscreen;

import app.ads.core.AdError2;

public interface FullScreenListener {
    void onAdLoaded();

    void onAdError(AdError2 adError2);

    void onAdShowError(AdError2 error);

    void values();

    void onAdShown();

    void onAdClosed();

    void onAdClicked();
}
