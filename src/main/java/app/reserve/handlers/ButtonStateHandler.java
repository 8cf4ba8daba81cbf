/*
 * Action handler of type -3 that opens the ad's landing page. perform and performFallback both
 * call openLandingActivity with the wrapper's landing source and extra, and both mark the result
 * untracked. The fallback also marks it reported.
 */
package app.reserve.handlers;

import android.content.Context;

import ad.action.ActionHandler;
import ad.action.ActionResult;
import ad.action.AdWrapper;
import ads.request.AdItem;
import app.callback.AdUtils;

public class ButtonStateHandler implements ActionHandler {
    @Override
    public int getType() {
        return -3;
    }

    @Override
    public void performAsync(String packageName, String countStr, ResolveCallback callback) {
        // Resolves at once with true and no value, so no async lookup is done.
        callback.onResolved(true, null);
    }

    @Override
    public ActionResult perform(Context context, AdItem adItem, String adTag, AdWrapper adWrapper) {
        // The boolean returned here becomes the result's success flag.
        boolean isAppPkgNull = AdUtils.openLandingActivity(
                adItem,
                adWrapper.landingSource,
                adWrapper.landingExtra);
        ActionResult.Builder builder = new ActionResult.Builder(isAppPkgNull);
        builder.tracked = false;
        return new ActionResult(builder);
    }

    @Override
    public ActionResult performFallback(Context context, AdItem adItem, String adTag, AdWrapper adWrapper) {
        boolean isAppPkgNull = AdUtils.openLandingActivity(
                adItem,
                adWrapper.landingSource,
                adWrapper.landingExtra);
        ActionResult.Builder builder = new ActionResult.Builder(isAppPkgNull);
        builder.reported = true;
        builder.tracked = false;
        return new ActionResult(builder);
    }

    @Override
    public boolean canHandle(AdItem adItem, int viewType) {
        if (adItem != null && adItem.getLandingInfo() != null) {
            // Non-app ads always qualify; app ads qualify only when the landing info allows
            // landing, e.g. isAppAd true with allowLanding false gives false.
            return !adItem.isAppAd() || adItem.getLandingInfo().allowLanding;
        }
        return false;
    }

}
