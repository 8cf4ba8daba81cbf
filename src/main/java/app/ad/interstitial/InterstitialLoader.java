/*
 * Builds the full-screen renderer for a loaded interstitial ad and reports the result to
 * adListener. When the base loader reports success, onLoadSuccess makes sure the shared
 * FullScreenFactory exists. It then picks a renderer from the current ad's creative type and
 * initializes it with the ad and the listener. Finally it reports success at once, or, for web
 * creatives, after the page callback. adListener must be set before any load callback fires,
 * because every outcome path calls it without a null check.
 */
package app.ad.interstitial;

import android.content.Context;

import app.ads.core.AdConfig;
import app.ads.core.AdError2;
import app.ads.core.AdUnit;

import ad.loader2.AdLoader;

import ads.fullscreen.BaseFullScreen;
import ads.fullscreen.FullScreenFactory;
import ads.fullscreen.FullScreenListener;
import ads.fullscreen.FullScreenVideoView;
import ads.fullscreen.NativeFullScreen;
import ads.fullscreen.SingleImageFullScreen;
import ads.fullscreen.WebFullScreen;

import app.callback.AdUtils;

public class InterstitialLoader extends AdLoader {

    public FullScreenListener adListener;
    public BaseFullScreen loader;

    public InterstitialLoader(Context context, AdUnit placement) {
        super(context, placement);
    }

    @Override
    public boolean isReady() {
        // Reports ready unconditionally, whether or not an ad has loaded.
        return true;
    }

    @Override
    public void onLoadSuccess() {
        // The second check inside the lock stops a thread that waited on the lock from replacing
        // the instance another thread just created.
        if (FullScreenFactory.instance == null) {
            synchronized (FullScreenFactory.class) {
                if (FullScreenFactory.instance == null) {
                    FullScreenFactory.instance = new FullScreenFactory();
                }
            }
        }
        if (getCurrentAd() == null) {
            adListener.onAdError(AdError2.NO_AD);
            return;
        }
        int creativeType = getCurrentAd().getCreativeType();
        // Pick the full screen implementation for the creative type
        if (creativeType == 7 || creativeType == 22) {
            loader = new FullScreenVideoView();
        } else if (creativeType == 2 || creativeType == 4) {
            loader = new SingleImageFullScreen();
        } else if (creativeType == 3) {
            loader = new WebFullScreen();
        } else if (creativeType == 5) {
            loader = new NativeFullScreen();
        } else {
            // Any other creative type, for example 6, gets no renderer and ends in UNKNOWN_ERROR
            // below.
            loader = null;
        }
        if (loader == null){
            adListener.onAdError(AdError2.UNKNOWN_ERROR);
            return;
        }
        loader.init(currentAd, adListener);

        loader.adType = AdConfig.INTERSTITIAL;
        // Even with a renderer chosen, an ad that is invalid or lacks resources is reported as
        // NO_AD rather than loaded.
        if (hasValidAd()){
            // Web creatives report success only after their page loads. A failure during that load
            // goes to onAdError.
            if (loader instanceof WebFullScreen) {
                ((WebFullScreen) loader).loadWebFullScreenAd(getContext(), new WebFullScreen.WebAdCallback() {
                    @Override
                    public void onLoaded() {
                        adListener.onAdLoaded();
                        AdUtils.logDebug("Mads.InterstitialLoader", "Interstitial ad loaded.");
                    }

                    @Override
                    public void onError(AdError2 error) {
                        adListener.onAdError(error);
                    }
                });

            } else {
                // Non-web renderers have no further loading step, so success is reported
                // immediately.
                adListener.onAdLoaded();
                AdUtils.logDebug("Mads.InterstitialLoader", "Interstitial ad loaded.");

            }

        } else {
            adListener.onAdError(AdError2.NO_AD);
        }
    }

    @Override
    public void onLoadFailed(AdError2 error) {
        // The error is passed through to the listener unchanged.
        adListener.onAdError(error);
    }

    /**
     * True only when the current ad is non-null, passes isValid and has non-null resources.
     */
    public boolean hasValidAd(){
        return currentAd != null && currentAd.isValid() && currentAd.getResources() != null;
    }

}
