/*
 * Handles ad clicks coming from web content. `sendAdClick` resets the reused controller and gives
 * it a dispatcher with three handlers: app download, web and card jump. It wraps the ad's deep
 * link and the clicked URL, then executes. The callback reports the deep-link outcome and click
 * statistics tagged "jstag". When the click is counted, it starts the timer, raises the click
 * count and reports the landing page.
 */
package ad.action;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.request.AdItem;
import ads.stats.MadsStats;
import app.evdador.EvdaDorReporter;
import app.callback.AdUtils;
import app.jump.AppDownloadHandler;
import app.jump.CardJumpHandler;
import app.jump.WebHandler;

public class WebClickHandler {

    /**
     * Reused across clicks, so `sendAdClick` resets it first.
     */
    public ClickController clickController = new ClickController();

    public AdItem ad;

    public WebClickHandler(AdItem adItem) {
        this.ad = adItem;
    }

    public void sendAdClick(final Context context, final String url) {
        AdUtils.logDebug("Mads.WebAT", "WebViewClient Send Ad Click url :  " + url);
        clickController.reset();
        clickController.sourceType = ClickController.defaultSourceType();

        ActionDispatcher.Builder builder = new ActionDispatcher.Builder();
        List<ActionHandler> actionHandlers = Arrays.asList(
                new AppDownloadHandler(),
                new WebHandler(),
                new CardJumpHandler());
        // The fixed-size `Arrays.asList` result is copied into a mutable list. Assigning it to the
        // builder replaces the default `NoOpHandler` list.
        List<ActionHandler> defaultHandlers = new ArrayList<>();
        defaultHandlers.addAll(actionHandlers);
        builder.handlers = defaultHandlers;
        ActionDispatcher dispatcher = new ActionDispatcher(builder);
        clickController.dispatcher = dispatcher;

        // The wrapper carries the ad's deep-link URL and the URL clicked in the page.
        AdWrapper wrapper = new AdWrapper(ad, ad.getDeepLinkUrl(), url, ad.getAdType());
        wrapper.actionType = 14;

        clickController.execute(context, wrapper, new ClickController.Callback() {

            public long startTime = -1;

            @Override
            public void onDeepLink(boolean result, boolean fallback, String resultUrl) {
                AdUtils.logDebug("Mads.WebAT", "onDeepLink result : " + result + "  result url : " + resultUrl);
                String reason;
                String sessionid,adid,lineitemID,creativeID,pkg,status;
                String placementID;

                // Failures are reported only when the ad has a non-empty deep-link URL.
                if (result) {
                    reason = "";
                    sessionid = ad.getRequestId();
                    adid = ad.getAdId();
                    lineitemID = ad.getPlacementId();
                    placementID = ad.getPlacementId();
                    creativeID = ad.getCreativeId();
                    status = "success";
                    pkg = ad.getAppInfo() == null ? "" : ad.getAppInfo().getPackageName();
                    MadsStats.reportDeepLinkResult(sessionid, adid, lineitemID, placementID, creativeID, "adclick",
                            status, reason, pkg, resultUrl);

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
                        MadsStats.reportDeepLinkResult(sessionid, adid, lineitemID, placementID,
                                creativeID, "adclick", status, reason, pkg, resultUrl);
                    }
                }
            }

            @Override
            public void onResult(boolean result, boolean fallback, String resultUrl, int actionHandlerType) {
                AdUtils.logDebug("Mads.WebAT", "execute result : " + result + "  result url : " + resultUrl
                        + "actionHandlerType : " + actionHandlerType);

                long endTime = System.currentTimeMillis();
                // The duration runs from `countLandingClick` to the result; if counting never
                // happened, startTime is -1 and the value is about the current epoch time.
                long timeOfClickAction = Math.abs(endTime - startTime);
                int status = AdUtils.mapDownloadStatus(actionHandlerType, ad.getAdType(), -1);
                // The click is tagged "jstag" rather than with a deep link.
                MadsStats.reportClick(result ? 1 : 0, status, ad, "jstag", timeOfClickAction);
            }

            @Override
            public void countLandingClick() {
                // Unlike `ClickTrigger`, the click count rises without checking
                // `isClickCountable`.
                startTime = System.currentTimeMillis();
                //报landingPageLoad 请求
                AdUtils.increaseClickCount(ad);
                // The landing report uses the ad's own landing page, not the result URL.
                EvdaDorReporter.reportLanding(ad, ad.getLandingPage());
            }
        });
    }
}
