/*
 * Reports the outcome of one ad click that ClickController.execute runs. execute calls
 * countLandingClick before it calls onDeepLink or onResult, and countLandingClick stamps
 * startTime, which onResult uses to measure the click's duration. The ad always comes from
 * owner.ad, read at the moment of each call.
 */
package ad.action;

import android.text.TextUtils;

import ads.request.AdItem;
import ads.stats.MadsStats;
import app.callback.AdUtils;
import app.evdador.EvdaDorReporter;

/**
 * Click callback of ClickTrigger.clickAd: reports the deep-link result and the click with its
 * source, tells the owner's handler of the click and counts it.
 */
public class VideoPresenter implements ClickController.Callback {

    public final ClickTrigger owner;
    public final String source;
    /** Set by countLandingClick; the click's duration is measured from it. */
    public long startTime = -1;

    public VideoPresenter(ClickTrigger owner, String source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void onDeepLink(boolean result, boolean fallback, String finalUrl) {
        AdUtils.logDebug("Mads.ActionTrigger", "onDeepLink result : " + result + "  result url : " + finalUrl);
        AdItem ad = owner.ad;
        // A success is always reported; a failure only when the ad has a deep-link URL that could
        // have been opened.
        if (ad == null || (!result && TextUtils.isEmpty(ad.getDeepLinkUrl()))) {
            return;
        }
        // An ad without app info reports an empty package name.
        String pkg = ad.getAppInfo() == null ? "" : ad.getAppInfo().getPackageName();
        MadsStats.reportDeepLinkResult(ad.getRequestId(), ad.getAdId(), ad.getPlacementId(), ad.getPlacementId(),
                ad.getCreativeId(), "adclick", result ? "success" : "fail",
                result ? "" : "deeplink false or no such app", pkg, finalUrl);
    }

    @Override
    public void onResult(boolean success, boolean fallback, String resultUrl, int actionHandlerType) {
        AdUtils.logDebug("Mads.ActionTrigger", "onResult success : " + success + "  resultUrl : " + resultUrl
                + "   actionHandlerType :" + actionHandlerType);
        AdItem ad = owner.ad;
        // Depends on countLandingClick having set startTime, which execute does before any result
        // is delivered.
        long timeOfClickAction = Math.abs(System.currentTimeMillis() - startTime);
        // actionHandlerType is -1 when the deep link opened or no handler took the ad; otherwise
        // it is the handler's getType().
        int status = AdUtils.mapDownloadStatus(actionHandlerType, ad.getAdType(), -1);
        MadsStats.reportClick(success ? 1 : 0, status, ad, source, timeOfClickAction);
        EvdaDorReporter.reportLanding(ad, resultUrl);
    }

    @Override
    public void countLandingClick() {
        startTime = System.currentTimeMillis();
        // The owner's handler is optional; without one, only the click count below changes.
        if (owner.handler != null) {
            owner.handler.sendMessage(owner.handler.obtainMessage(4));
        }
        // Only ads that allow it add to the stored click count.
        if (owner.ad.isClickCountable()) {
            AdUtils.increaseClickCount(owner.ad);
        }
    }
}
