/*
 * Turns native ad load results into calls on the owning MadsNativeAd through the callback, which
 * must be a MadsNativeAd.c or the casts throw. On success, download ads are refused with
 * UNKNOWN_ERROR. Any other ad is stored on the owning ad, a click trigger is built and onAdLoaded
 * receives a wrapper. Failures forward their error to the same callback, and with no callback set
 * every result is dropped.
 */
package app.ad.nativead;

import android.content.Context;

import app.ads.core.AdError2;
import app.ads.core.AdUnit;

import app.loader.ad.AdWrapper;
import app.loader.ad.NativeAdWrapper;

import ad.loader2.AdLoader;

import ad.action.ClickTrigger;
import ad.cache.MadsHelper;

import app.callback.AdUtils;

import ads.request.AdItem;

import com.brivatix.mads.nativead.MadsNativeAd;


public class NativeLoader extends AdLoader {

    public NativeCallback callback;

    public NativeLoader(Context context, AdUnit placement) {
        super(context, placement);
    }


    @Override
    public boolean shouldRetry(){
        // Always asks the base loader to retry.
        return true;
    }

    @Override
    public void onLoadSuccess() {
        AdUtils.logDebug("Mads.NativeLoader", "#onAdLoaded");
        // A download ad is turned into an error even though the load itself succeeded.
        if (MadsHelper.isDownloadAd(currentAd)){
            if (callback != null) {
                ((MadsNativeAd.c) callback).a(AdError2.UNKNOWN_ERROR);
            }
            return;
        }

        if (callback != null) {
            AdItem adItem = currentAd;
            MadsNativeAd.c listener = (MadsNativeAd.c) callback;
            AdUtils.logInfo("Mads.NativeAd", "onDataLoaded");
            listener.this$0.mAdData = adItem;
            AdWrapper wrapper = new NativeAdWrapper(listener.this$0.getAdInfo(), listener.this$0);
            MadsNativeAd nativeAd = listener.this$0;
            // The trigger reads getAdData, so mAdData must be assigned above before this line
            // runs.
            nativeAd.mActionTrigger = new ClickTrigger(nativeAd.getAdData(), listener.this$0.initHandler());
            listener.this$0.onAdLoaded(wrapper);
        }
    }

    @Override
    public void onLoadFailed(AdError2 error) {
        AdUtils.logDebug("Mads.NativeLoader", "#onAdLoadError:" + error.message);

        if (callback != null) {
            ((MadsNativeAd.c) callback).a(error);
        }
    }
}
