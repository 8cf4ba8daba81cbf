/*
 * Turns the ad picked by the base loader into one load result that is delivered on the main
 * thread. release chooses a preparation path by ad kind: download, app-install with VAST, poster,
 * or other/video. Each path reports through onAdReady, notifyError or a message posted straight to
 * the handler. onAdReady runs network and frequency-cap checks, then posts what 1. notifyError
 * posts what 2 carrying an AdError2. LoadHandler turns these messages into onLoadSuccess or
 * onLoadFailed. On the original VAST path, VastDownloadCallback and VastTimeoutTask share
 * vastDownloaded and vastTimedOut, so whichever finishes first decides the outcome.
 */
package ad.loader2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;

import ad.cache.MadsHelper;
import ad.util.AppContext;
import ad.util.AppUtils;
import ad.util.SourceDownloadUtils;
import ads.DownloadListener;
import ads.NativeVastDownloader;
import ads.request.AdFrequencyCap;
import ads.request.AdItem;
import ads.request.AdMaterial;
import ads.request.AdRequest;
import app.ads.core.AdError2;
import app.ads.core.AdUnit;
import app.callback.AdUtils;
import app.util.MathUtils;
import timing.ServerClock;

import org.json.JSONObject;

/**
 * Prepares the loaded ad's resources and reports load success or failure
 * on the main thread through {@link LoadHandler}.
 */
public abstract class AdLoader extends BaseAdLoader {

    /**
     * whether vast download finished(success or failed)
     */
    public boolean vastDownloaded = false;

    /**
     * whether vast download timed out
     */
    public boolean vastTimedOut;
    /**
     * Messages posted here reach onLoadSuccess and onLoadFailed. VastParseCallback and
     * AdResponseCallback also post to it directly, with the same what codes.
     */
    public Handler handler;

    public AdLoader(Context context, AdUnit unit) {
        super(context, unit);

        // Bound to the main looper, so both result callbacks run on the main thread whichever
        // thread calls onAdReady or notifyError.
        this.handler = new LoadHandler(this, Looper.getMainLooper());
    }

    /**
     * Called by LoadHandler when it handles message what 1.
     */
    public abstract void onLoadSuccess();

    /**
     * Called by LoadHandler for message what 2, or with EXCEPTION when the success branch throws.
     */
    public abstract void onLoadFailed(AdError2 error);

    /**
     * Returns true once the success message is posted and false when the ad is rejected. The
     * checks run only when AppUtils.isAllowed returns false. For a cached ad (fromCache true) a
     * rejection posts no error, so the caller decides what to report; AdResponseCallback.onFailure
     * posts its own error when this returns false.
     */
    @Override
    public boolean onAdReady(AdItem adItem, boolean fromCache) {
        if (!AppUtils.isAllowed(context)) {
            if (MadsHelper.isDownloadAd(currentAd)) {
                Pair<Boolean, Boolean> networkConnectivity = AdUtils.getNetworkConnectivity(AppContext.context);
                // A download ad is rejected only when both connectivity flags are false.
                if (!networkConnectivity.first && !networkConnectivity.second) {
                    if (!fromCache) {
                        notifyError(AdError2.NO_NETWORK);
                    }
                    return false;
                }
            }
            long adjustedTime = ServerClock.getInstance().getAdjustedTime();
            boolean cannotShow;
            // An adjusted time of 0 means no server time is known. In that case the ad's own
            // isShowTimeInvalid decides.
            if (adjustedTime != 0) {
                AdFrequencyCap adFrequencyCap = currentAd.frequencyCap;
                if (adFrequencyCap != null) {
                    int sequence = AdItem.sequence;
                    int next = sequence + 3;
                    AdItem.sequenceState = next % 128;
                    // Only a positive server time before the cap's expireTime blocks the ad. For
                    // example, adjustedTime 1000 with expireTime 5000 gives cannotShow true, while
                    // adjustedTime 6000 lets it through.
                    if (adjustedTime > 0 && adjustedTime < adFrequencyCap.expireTime) {
                        cannotShow = true;
                    } else {
                        sequence += 45;
                        AdItem.sequenceState = sequence % 128;
                        cannotShow = false;
                    }
                } else {
                    cannotShow = false;
                }
            } else {
                cannotShow = currentAd.isShowTimeInvalid();
            }
            if (cannotShow) {
                if (!fromCache) {
                    notifyError(AdError2.AD_NOT_READY);
                }
                return false;
            }
        }
        // Message what 1 is the success code LoadHandler dispatches to onLoadSuccess.
        this.handler.sendMessage(this.handler.obtainMessage(1));
        return true;
    }

    /**
     * Builds a fresh request for the same placement, copying group into tag and loadId into
     * bidders. adRequest must already be set.
     */
    @Override
    public AdRequest createTask() {
        AdRequest.Builder builder = new AdRequest.Builder(getContext(), getPlacementId());
        builder.tag = this.adRequest.group;
        builder.bidders = this.adRequest.loadId;
        return new AdRequest(builder);
    }

    /**
     * Called by AdResponseCallback after the ads are parsed. An invalid current ad reports NO_AD
     * and returns before the material download and resource caching at the end. The branch order
     * matters: an ad that is a download ad is handled as one even if it also matches a later kind.
     */
    @Override
    public void release() {
        if (!currentAd.isValid()) {
            notifyError(AdError2.NO_AD);
            return;
        }
        if (MadsHelper.isDownloadAd(currentAd)) {
            onAdReady(currentAd, false);
        } else if (MadsHelper.isAppInstallAd(currentAd)) {
            // shouldRetry selects the native VAST downloader, which has no timeout task. Otherwise
            // the original VAST download is used, guarded by VastTimeoutTask.
            if (shouldRetry()) {
                handleNativeVast(context, currentAd, new VastParseCallback(this));
            } else {
                handleOriginVast(currentAd);
            }
        } else if (MadsHelper.isPosterAd(currentAd)) {
            handOnePosterAd(currentAd);
        } else {
            boolean isVideoAd = MadsHelper.isSupportedAd(currentAd);
            // When isReady is true, a video ad is reported ready only after VideoDownloadCallback
            // fires, with the configured timeout passed to startLoad. Otherwise the ad is reported
            // ready at once and a video is only preloaded.
            if (isVideoAd && isReady()) {
                SourceDownloadUtils.startLoad(currentAd, new VideoDownloadCallback(this), getMadsVideoDownLoadTimeOut());
            } else {
                if (isVideoAd) {
                    SourceDownloadUtils.preloadAd(currentAd);
                }
                onAdReady(currentAd, false);
            }
            AdUtils.logDebug("Mads.HandleLoader", "#handleNativeCustomAd() isVideoAd:" + isVideoAd + ", needVideoDownloadFinished:" + isReady());
        }

        // Runs after every branch for a valid ad, so the material download and resource caching
        // start whichever path was taken. An empty material URL skips only the download.
        AdMaterial material = currentAd.getMaterial();
        if (!TextUtils.isEmpty(material.getUrl())) {
            SourceDownloadUtils.downloadFile(material.getUrl(), false);
        }
        SourceDownloadUtils.cacheAdResources(currentAd);
    }

    /**
     * Message what 2 carries the error as obj. LoadHandler substitutes UNKNOWN when obj is not an
     * AdError2.
     */
    @Override
    public void notifyError(AdError2 error) {
        this.handler.sendMessage(this.handler.obtainMessage(2, error));
    }

    /**
     * The VAST download runs only when native config, material and VAST URL are all present.
     * Otherwise the listener succeeds at once, so the ad becomes ready without VAST.
     */
    private void handleNativeVast(Context context, AdItem unit, DownloadListener listener) {
        String vastUrl = unit.getVastUrl();
        if (unit.getNativeConfig() != null && unit.getMaterial() != null && !TextUtils.isEmpty(vastUrl)) {
            NativeVastDownloader downloader = new NativeVastDownloader(context, true);
            downloader.adId = unit.getAdId();
            downloader.requestId = unit.getRequestId();
            downloader.groupId = unit.getGroupId();
            downloader.download(vastUrl, new ads.VastDownloadCallback(unit, listener), "", context);
        } else {
            listener.onSuccess();
        }
        AdUtils.logDebug("Mads.HandleLoader", "#handleNativeVast()");
    }

    /**
     * Reads vast_download_timeout in milliseconds from the JSON string config "mads_config". The
     * default is 120000 when the config is empty, the key is missing or the JSON fails to parse; a
     * parse failure is logged. The value is returned as a string that handleOriginVast parses back
     * with Long.parseLong.
     */
    private String getMadsVastDownLoadTimeOut() {
        int VastDownLoadTimeOut = 120000;
        String stringConfigOrEmpty = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (!TextUtils.isEmpty(stringConfigOrEmpty)) {
            try {
                VastDownLoadTimeOut = new JSONObject(stringConfigOrEmpty).optInt("vast_download_timeout", 120000);
            } catch (Exception ex) {
                MathUtils.logException(ex, MathUtils.newBuilder("#getMadsVastDownLoadTimeOut "), "MadsConfig");
            }
        }
        return VastDownLoadTimeOut + "";
    }

    /**
     * Same lookup for video_download_timeout, also defaulting to 120000 ms, returned as an int for
     * SourceDownloadUtils.startLoad.
     */
    private int getMadsVideoDownLoadTimeOut() {
        int videoDownLoadTimeOut = 120000;
        String stringConfigOrEmpty = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (!TextUtils.isEmpty(stringConfigOrEmpty)) {
            try {
                videoDownLoadTimeOut = new JSONObject(stringConfigOrEmpty).optInt("video_download_timeout", 120000);
            } catch (Exception ex) {
                MathUtils.logException(ex, MathUtils.newBuilder("#getMadsVideoDownLoadTimeOut "), "MadsConfig");
            }
        }
        return videoDownLoadTimeOut;
    }

    /**
     * The timeout task is scheduled before the download starts, on a new main-looper Handler. When
     * it fires and vastDownloaded is still false, it sets vastTimedOut, which makes later
     * VastDownloadCallback calls return without effect.
     */
    private void handleOriginVast(AdItem item) {
        Handler handler = new Handler(Looper.getMainLooper());
        VastTimeoutTask runnable = new VastTimeoutTask(this);
        handler.postDelayed(runnable, Long.parseLong(getMadsVastDownLoadTimeOut()));
        AdUtils.logDebug("Mads.HandleLoader", "#handleOriginVast()");
        if (TextUtils.isEmpty(item.getVastUrl())) {
            notifyError(AdError2.VAST_ERROR);
        } else {
            AdUtils.logDebug("Mads.HandleLoader", "#handleOriginVast() start download vast");
            AdUtils.downloadVastXml(this.context, item, item.getVastUrl(), true, new VastDownloadCallback(this));
        }
    }

    /**
     * Calls downloadFile with true and times the call. The poster counts as ready only when a file
     * is returned, exists and has length of at least 1 byte; anything else gives AD_NOT_READY.
     */
    private void handOnePosterAd(AdItem item) {
        long currentTimeMillis = System.currentTimeMillis();
        AdMaterial material = item.getMaterial();
        File file;
        boolean fileReady = !TextUtils.isEmpty(material.getUrl()) && (file = SourceDownloadUtils.downloadFile(material.getUrl(), true)) != null && file.exists() && file.length() >= 1;
        long currentTimeMillis2 = System.currentTimeMillis();
        AdUtils.logDebug("Mads.HandleLoader", "#handOnePosterAd() duration:" + (currentTimeMillis2 - currentTimeMillis));
        if (fileReady) {
            onAdReady(item, false);
        } else {
            notifyError(AdError2.AD_NOT_READY);
        }
    }
}
