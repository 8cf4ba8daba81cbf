/*
 * Click callback used by `ClickTrigger.handleAction`. It reports deep-link outcomes the same way
 * as the other click callbacks. The `landingPage` flag gates the rest: a "Mads_LandPageClick"
 * event with ad and placement parameters on result, and an attribution click report with the ad's
 * click URLs when the click is counted. When the flag is false, only the deep-link outcome is
 * reported.
 */
package ad.action;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ads.request.AdItem;
import ads.request.AdResources;
import ads.stats.CommonStats;
import ads.stats.MadsStats;
import ad.util.AppContext;
import app.evdador.AttributionManager;
import app.callback.AdUtils;

public class LandingPageClickListener implements ClickController.Callback {

    public final ClickTrigger owner;
    public final boolean landingPage;
    public final int actionType;
    /**
     * Holds the final action string passed in by `ClickTrigger`, not a value from
     * `ClickController`.
     */
    public final String sourceType;

    public LandingPageClickListener(ClickTrigger owner, boolean landingPage, int actionType, String sourceType) {
        this.owner = owner;
        this.landingPage = landingPage;
        this.actionType = actionType;
        this.sourceType = sourceType;
    }

    @Override
    public void onDeepLink(boolean result, boolean fallback, String finalUrl) {
        AdUtils.logDebug("Mads.ActionTrigger", "onDeepLink result : " + result + "  result url : "
                + finalUrl);
        String reason;
        String sessionid, adid, placementID, lineitemID, creativeID, pkg, status;

        // A failed deep link is reported only when the ad has a non-empty deep-link URL; otherwise
        // the method returns silently.
        if (result) {
            reason = "";
            sessionid = owner.ad.getRequestId();
            adid = owner.ad.getAdId();
            lineitemID = owner.ad.getPlacementId();
            placementID = owner.ad.getPlacementId();
            creativeID = owner.ad.getCreativeId();
            status = "success";
            pkg = owner.ad.getAppInfo() == null ? "" : owner.ad.getAppInfo().getPackageName();
            MadsStats.reportDeepLinkResult(sessionid, adid, lineitemID, placementID, creativeID, "adclick",
                    status, reason, pkg, finalUrl);
        } else {
            if (owner.ad != null) {
                if (TextUtils.isEmpty(owner.ad.getDeepLinkUrl())) {
                    return;
                }
                reason = "deeplink false or no such app";
                sessionid = owner.ad.getRequestId();
                adid = owner.ad.getAdId();
                lineitemID = owner.ad.getPlacementId();
                placementID = owner.ad.getPlacementId();
                creativeID = owner.ad.getCreativeId();
                status = "fail";
                pkg = owner.ad.getAppInfo() == null ? "" : owner.ad.getAppInfo().getPackageName();
                MadsStats.reportDeepLinkResult(sessionid, adid, lineitemID, placementID, creativeID, "adclick",
                        status, reason, pkg, finalUrl);
            }
        }
    }

    @Override
    public void onResult(boolean success, boolean fallback, String resultUrl, int actionHandlerType) {
        AdUtils.logDebug("Mads.ActionTrigger", "onResult success : " + success + "  resultUrl : " + resultUrl
                + "   actionHandlerType :" + actionHandlerType);
        // Without resources, page_model is reported as "-1".
        AdResources ads_list = owner.ad.getResources();
        if(landingPage){
            String pid = owner.ad.getPlacementId(),
                    adId = owner.ad.getAdId(),
                    creativeid = owner.ad.getCreativeId(),
                    pkgName = owner.ad.getAppInfo() == null ? "" : owner.ad.getAppInfo().getPackageName(),

                    page_model = ads_list != null ? ads_list.pageModel : "-1";

            // Unlike the other click callbacks, which pass -1, this passes the caller's action
            // type into the status mapping.
            int trig = AdUtils.mapDownloadStatus(actionHandlerType, owner.ad.getAdType(), actionType);
            AdItem ad = owner.ad;
            String sourcetype = sourceType;
            HashMap<String, String> map;
            // Any exception while building or sending the event is swallowed, so a reporting
            // failure never reaches the click flow.
            try {
                // A `LinkedHashMap` keeps the parameters in insertion order. The placement id is
                // sent twice, as "pid" and "placement_id".
                map = new LinkedHashMap<>();
                map.put("pid", pid);
                map.put("placement_id", pid);
                map.put("ad_id", adId);
                map.put("creative_id", creativeid);
                map.put("pkgName", pkgName);
                map.put("page_model", page_model);
                map.put("trig", "" + trig);
                // Concatenating with "" turns `did` into a string whatever its type.
                map.put("did", "" + ad.getDid());
                map.put("sid", ad.getSessionId());
                map.put("cpiparam", ad.getCpiParam());
                map.put("sourcetype", sourcetype);
                String offline = ad.isOffline() ? "1" : "0";
                map.put("offline", offline);
                map.put("source", ad.getSource());
                CommonStats.reportEvent(AppContext.context, "Mads_LandPageClick", map);
        } catch (Exception e) {
            // reporting failures are ignored
        }
        }

    }

    @Override
    public void countLandingClick() {

        // Attribution is reported only for landing-page clicks on countable ads.
        // `LandingClickReporter` receives the report's outcome.
        if (landingPage) {
            if (owner.ad.isClickCountable()) {
                AdItem ad = owner.ad;
                AttributionManager.getInstance().reportClick(ad.getClickUrls(), ad,
                        new LandingClickReporter(ad));
                AdUtils.logDebug("AD.ActionUtils", "increase Landing page click count ");
            }
        }

    }

}
