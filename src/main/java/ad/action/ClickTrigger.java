/*
 * Turns user clicks on an ad into click actions. Each of the three entry points first resets the
 * shared `ClickController`, fills in the default types and dispatcher it needs, and builds an
 * `AdWrapper` from the ad. It then executes the controller with a callback. The callbacks report
 * deep-link outcomes, click statistics with the time from click counting to result, and landing
 * events. The handler given at construction receives a message when a deep-link click is counted.
 */
package ad.action;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;

import ads.request.AdItem;
import ads.stats.MadsStats;
import app.callback.AdUtils;
import app.evdador.EvdaDorReporter;

public class ClickTrigger {

    public AdItem ad;
    public Handler handler;

    /**
     * One controller is reused for every click, which is why each entry point calls `reset()`
     * before configuring it.
     */
    public ClickController params = new ClickController();

    public ClickTrigger(AdItem ad, Handler handler) {
        this.ad = ad;
        this.handler = handler;
    }

    public void clickAd(Context ctx, Rect rect, String deepLink) {
        // Clears whatever the previous click left on the shared controller before the defaults go
        // in.
        params.reset();
        params.triggerType = ClickController.defaultTriggerType();
        params.openType = ClickController.defaultOpenType();
        params.sourceType = ClickController.defaultSourceType();
        params.dispatcher = ClickController.defaultDispatcher();

        AdWrapper wrapper = this.ad.createAdWrapper();

        // The rect's center becomes the tap position, so a 100×40 rect at (0,0) gives x=50, y=20.
        // A null rect leaves the coordinates as `createAdWrapper` set them.
        if (rect != null) {
            wrapper.x = rect.centerX();
            wrapper.y = rect.centerY();
        }
        wrapper.extra = deepLink;
        wrapper.actionType = 14;
        // Fallback is allowed only for ad type 1 when opening is not prevented; a null ad yields
        // false.
        wrapper.allowFallback = ad != null && ad.getAdType() == 1 && !ad.preventOpen;

        params.execute(ctx, wrapper, new VideoPresenter(this, deepLink));
    }

    public void handleAction(Context ctx, String finalAction, boolean landingPage, int actionType) {
        // Unlike the other entry points, only source type and dispatcher are set here, so trigger
        // and open type keep their reset values.
        params.reset();
        params.sourceType = ClickController.defaultSourceType();
        params.dispatcher = ClickController.defaultDispatcher();

        AdWrapper wrapper = ad.createAdWrapper();
        wrapper.extra = finalAction;

        // Landing-page actions get action type 11. Otherwise the wrapper keeps the type
        // `createAdWrapper` gave it.
        if (landingPage) {
            wrapper.actionType = 11;
        }

        // The `finalAction` string is passed as the listener's `sourceType` and later reported
        // under "sourcetype".
        params.execute(ctx, wrapper, new LandingPageClickListener(this, landingPage, actionType, finalAction));
    }

    public void handleDeepLink(Context ctx, String deepLink, final int actionType) {
        params.reset();
        params.sourceType = ClickController.defaultSourceType();
        params.openType = ClickController.defaultOpenType();
        params.dispatcher = ClickController.defaultDispatcher();

        AdWrapper wrapper = ad.createAdWrapper();
        wrapper.extra = deepLink;
        wrapper.actionType = 14;

        params.execute(ctx, wrapper, new ClickController.Callback() {

            // Stays -1 until `countLandingClick` runs. It is per-callback, so concurrent clicks do
            // not share a start time.
            public long startTime = -1;

            @Override
            public void onDeepLink(boolean result, boolean fallback, String finalUrl) {
                AdUtils.logDebug("Mads.ActionTrigger", "onDeepLink result : " + result + "  result url : " + finalUrl);

                String reason;
                String sessionid, adid, placementID, lineitemID, creativeID, pkg, status;
                // Success is always reported. A failure is reported only when the ad has a
                // non-empty deep-link URL, so ads without a deep link log nothing.
                if (result) {
                    reason = "";
                    sessionid = ad.getRequestId();
                    adid = ad.getAdId();
                    // The line-item id slot is filled with the placement id.
                    lineitemID = ad.getPlacementId();
                    placementID = ad.getPlacementId();
                    creativeID = ad.getCreativeId();
                    status = "success";
                    pkg = ad.getAppInfo() == null ? "" : ad.getAppInfo().getPackageName();
                    MadsStats.reportDeepLinkResult(sessionid, adid, lineitemID, placementID, creativeID, "adclick",
                            status, reason, pkg, finalUrl);
                } else {
                    if (ad != null) {
                        if (TextUtils.isEmpty(ad.getDeepLinkUrl())) {
                            return;
                        }
                        reason = "deeplink false or no such app";
                        sessionid = ad.getRequestId();
                        adid = ad.getAdId();
                        lineitemID = ad.getPlacementId();
                        placementID = ad.getPlacementId();
                        creativeID = ad.getCreativeId();
                        status = "fail";
                        pkg = ad.getAppInfo() == null ? "" : ad.getAppInfo().getPackageName();
                        MadsStats.reportDeepLinkResult(sessionid, adid, lineitemID, placementID, creativeID, "adclick",
                                status, reason, pkg, finalUrl);
                    }
                }
            }

            @Override
            public void onResult(boolean success, boolean fallback, String resultUrl, int actionHandlerType) {
                AdUtils.logDebug("Mads.ActionTrigger", "onResult success : " + success + "  resultUrl : " + resultUrl
                        + "   actionHandlerType :" + actionHandlerType);

                long endTime = System.currentTimeMillis();
                // If the click was counted at 1000 ms and the result arrives at 1350 ms, this
                // gives 350. If `countLandingClick` never ran, startTime is -1 and the value is
                // about the current epoch time.
                long timeOfClickAction = Math.abs(endTime - startTime);
                // -1 is passed as the action type; the landing-page listener passes its own.
                int status = AdUtils.mapDownloadStatus(actionHandlerType, ad.getAdType(), -1);
                MadsStats.reportClick(success ? 1 : 0, status, ad, deepLink, timeOfClickAction);
                EvdaDorReporter.reportLanding(ad, resultUrl);
            }

            @Override
            public void countLandingClick() {
                startTime = System.currentTimeMillis();
                // Sends message 4 to the handler given at construction each time a click is
                // counted.
                handler.sendMessage(handler.obtainMessage(4));
                // The click count rises only for ads that report themselves as click-countable.
                if (ad.isClickCountable()) {
                    AdUtils.increaseClickCount(ad);
                }
            }
        });
    }
}
