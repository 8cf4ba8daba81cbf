/*
 * Handles the end of a VAST download. A usable ad is attached to the request item and its XML is
 * saved in the "ol_setting" preferences under a key built from the ad id, after which success is
 * reported. Any other result is logged and reported as failure. The listener may be null, in which
 * case only caching and logging take place.
 */
package ads;

import android.text.TextUtils;
import app.callback.AdUtils;
import ads.request.AdItem;
import ads.vast.VastAd;
import ad.util.AppContext;
import ad.util.ArithState;
import ad.util.PrefStore;

/**
 * Callback executed once the download of a VAST ad is complete.
 */
public final class VastDownloadCallback implements AdSessionState.Callback {

    public final AdItem adData;
    public final DownloadListener listener;

    public VastDownloadCallback(AdItem adData, DownloadListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    @Override
    public final void onVastDownloaded(VastAd ad) {
        String TAG = "AD.VastHelper";
        AdItem adData = this.adData;
        DownloadListener listener = this.listener;

        // A non-null ad with an empty videoPath still counts as a failure.
        if (ad != null && !TextUtils.isEmpty(ad.videoPath)) {
            // With id "123" and suffix "_v", the key becomes "ol_cached_vast_ad123_v", so each
            // suffix gets its own entry for the same ad id.
            String adId = adData.getAdId() + adData.getCacheKeySuffix();
            AdUtils.logDebug(TAG, "DownLoadVastXml## video download success. adcId = " + adId);
            adData.vastAd = ad;
            String xml = ad.xml;
            new PrefStore(AppContext.context, "ol_setting").putString("ol_cached_vast_ad"+adId, xml);
            // updates the shared counter state
            int next = ArithState.counter + 107;
            ArithState.state = next % 128;
            int parity = next % 2;
            if (listener != null) {
                listener.onSuccess();
            }

            return;
        }

        // The failure log shows only the ad id, without the suffix.
        AdUtils.logDebug(TAG,"DownLoadVastXml## video download failed or there is no video. adid = " + adData
                .getAdId());
        if (listener != null) {
            listener.onFailure("DownLoadVastXml## video download failed or there is no video");
        }
    }
}
