/*
 * Handles action type 3, taps on a card outside its button. performAsync hands the url back
 * unchanged, and perform opens the ad in the app when it has extra data, or in the ad browser
 * otherwise. performFallback keeps the in-app path for items with extra data. For the rest, it
 * picks between an offline activity and the ad browser using a disabled-id list and a JSON config,
 * and marks the result reported.
 */
package app.jump;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import ad.action.ActionHandler;
import ad.action.ActionResult;
import ad.action.AdWrapper;
import ad.cache.MadsHelper;
import ad.util.AppContext;
import ads.request.AdItem;
import app.callback.AdUtils;
import app.offline.OfflineJumpHelper;

import org.json.JSONObject;

/**
 * Handler for card nonbutton action.
 */
public class CardJumpHandler implements ActionHandler {
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public boolean canHandle(AdItem item, int action) {
        return 3 == action;
    }

    @Override
    public void performAsync(String action, String url, ActionHandler.ResolveCallback callback) {
        // There is no resolution step, so the url is reported as resolved exactly as given.
        callback.onResolved(true, url);
    }

    @Override
    public ActionResult perform(Context context, AdItem item, String url, AdWrapper wrapper) {
        JSONObject adsJsonObject = item.json;
        boolean launched;
        // With extra data the ad opens in the app, otherwise in the browser; the launch decides
        // success.
        if (item.getExtraData() != null) {
            launched = OfflineJumpHelper.getInstance().openInApp(context, item, true, "cardnonbutton");
        } else {
            // The browser receives the item's whole JSON as a string, so item.json must be
            // non-null on this path.
            launched = AdUtils.startAdBrowser(url, item, adsJsonObject.toString());
        }
        final ActionResult.Builder resultBuilder = new ActionResult.Builder(launched);
        return new ActionResult(resultBuilder);
    }

    @Override
    public ActionResult performFallback(Context context, AdItem item, String url, AdWrapper wrapper) {
        boolean launched;
        // Items with extra data use the same in-app path as perform. This early return leaves
        // reported unset.
        if (item.getExtraData() != null) {
            launched = OfflineJumpHelper.getInstance().openInApp(context, item, true, "cardnonbutton");
            ActionResult.Builder resultBuilder = new ActionResult.Builder(launched);
            return new ActionResult(resultBuilder);
        }

        final String adId = item.getAdId();
        // Defaults to the offline activity when the config is empty or does not contain the key.
        boolean openInnerWebView = true;
        try {
            List<String> disabledIds = OfflineJumpHelper.getDisabledIds(false);
            // An ad id on the disabled list always goes to the ad browser, and the config is not
            // read.
            if (!disabledIds.contains(adId)) {
                final String defaultStrValue = AdUtils.getStringConfigOrEmpty
                        (AppContext.context, "offline_cdn_net_dialog");
                // Example: the config {"is_show_inner_browser": false} sends ads that are not
                // listed to the ad browser, while an empty config string keeps the offline
                // activity.
                if (!TextUtils.isEmpty(defaultStrValue)) {
                    final JSONObject jsonObject = new JSONObject(defaultStrValue);
                    openInnerWebView = jsonObject.optBoolean("is_show_inner_browser", true);
                }
            } else {
                openInnerWebView = false;
            }
        } catch (Exception e) {
        }

        if (openInnerWebView) {
            launched = MadsHelper.startOfflineActivity(context, item);
        } else {
            final JSONObject adsJsonObject = item.json;
            launched = AdUtils.startAdBrowser(url, item, adsJsonObject.toString());
            AdUtils.logDebug("ActionTypeWebInternal",
                    "Offline jump internal webView: no chrome open...");
        }
        final ActionResult.Builder resultBuilder = new ActionResult.Builder(launched);
        // Marks this fallback result as already reported.
        resultBuilder.reported = true;
        return new ActionResult(resultBuilder);
    }
}
