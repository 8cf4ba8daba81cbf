/*
 * Handles action type 2, web links. performAsync returns the url unchanged. perform opens Play
 * Store urls in the installed app or in the store, and opens other urls in the external browser.
 * performFallback first decides, using a disabled-id list and a JSON config, whether to start the
 * offline activity. Otherwise it opens the url without perform's install check. On both paths,
 * items with a non-empty deep link trigger a browser-click broadcast before anything is opened.
 */
package app.jump;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import ad.action.ActionHandler;
import ad.action.ActionResult;
import ad.action.AdWrapper;
import ad.cache.MadsHelper;
import ad.util.AdLauncher;
import ad.util.AppContext;
import ad.util.PackageUtils;
import ads.request.AdDeepLink;
import ads.request.AdItem;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import app.callback.Launcher;
import app.offline.OfflineJumpHelper;

import org.json.JSONObject;

public class WebHandler implements ActionHandler {
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean canHandle(AdItem item, int action) {
        return 2 == action;
    }

    @Override
    public void performAsync(String action, String url, ResolveCallback callback) {
        callback.onResolved(true, url);
    }

    @Override
    public ActionResult perform(Context context, AdItem item, String suggestUrl, AdWrapper wrapper) {
        boolean rv = false;

        String title = "";
        AdDeepLink deeplink = item.getDeepLink();
        // The broadcast is sent before the url is opened, whether or not the later open succeeds.
        if (deeplink != null && !TextUtils.isEmpty(deeplink.getLink())) {
            MadsHelper.broadcastBrowserClick(AdUtils.buildProductParams(item, wrapper.extra));
        }

        // special handling here, if play store
        if (AdDownloadHelper.isPlayStoreUrl(suggestUrl)) {

            String packageName = "";
            try {
                Uri uri = Uri.parse(suggestUrl);
                // The package is read from the store url's id parameter. The title is set only
                // once parsing has succeeded.
                packageName = uri.getQueryParameter("id");

                title = item.getTitle();
            } catch (Exception e) {
                AdUtils.warnLog("ACTION_WEB", e.getMessage());
            }

            // check if installed, if so launch app
            if (PackageUtils.isAppInstalled(context, packageName)) {
                rv = AdLauncher.openAppPage(context, title, suggestUrl, packageName);
            } else {
                Launcher.launch(context, AdUtils.buildActionData(item, wrapper.extra, suggestUrl));
                rv =  AdLauncher.openUrl(context, suggestUrl, packageName, title);
            }
        } else {
            // Other urls go to the external browser with the arguments true and 0, the same ones
            // the fallback uses.
            rv = AdLauncher.openExternalBrowser(context, suggestUrl, true, 0);
            AdUtils.logDebug("ACTION_WEB", "online jump to out browser");
        }

        // This is logged on every path, including the store paths.
        AdUtils.logInfo("ACTION_WEB", "online-out web:no chrome open...");

        final ActionResult.Builder resultBuilder = new ActionResult.Builder(rv);
        return new ActionResult(resultBuilder);
    }

    @Override
    public ActionResult performFallback(Context context, AdItem item, String action, AdWrapper wrapper) {
        final String adId = item.getAdId();
        // Defaults to the offline activity unless the ad id is on the disabled list or the config
        // turns it off.
        boolean openOfflineActivity = true;
        try {
            final List<String> disabledIds = OfflineJumpHelper.getDisabledIds(true);
            if (!disabledIds.contains(adId)) {
                final String defaultStrValue = AdUtils.getStringConfigOrEmpty
                        (AppContext.context, "offline_cdn_net_dialog");
                // Example: the config {"is_show_browser": false} sends ads that are not listed
                // straight to the url, while an empty config keeps the offline activity.
                if (!TextUtils.isEmpty(defaultStrValue)) {
                    final JSONObject jsonObject = new JSONObject(defaultStrValue);
                    openOfflineActivity = jsonObject.optBoolean("is_show_browser", true);
                }
            } else {
                openOfflineActivity = false;
            }
        } catch (Exception e) {
        }

        boolean rv = false;
        if (openOfflineActivity) {
            rv = MadsHelper.startOfflineActivity(context, item);
        } else {
            AdDeepLink deeplink = item.getDeepLink();
            if (deeplink != null && !TextUtils.isEmpty(deeplink.getLink())) {
                MadsHelper.broadcastBrowserClick(AdUtils.buildProductParams(item, wrapper.extra));
            }

            if (AdDownloadHelper.isPlayStoreUrl(action)) {
                Launcher.launch(context, AdUtils.buildActionData(item, wrapper.extra, action));
                // Store urls are opened with an empty package argument, because the fallback does
                // not parse the id parameter.
                rv = AdLauncher.openUrl(context, action, "", item.getTitle());
            } else {
                rv = AdLauncher.openExternalBrowser(context, action, true, 0);
            }
        }

        final ActionResult.Builder resultBuilder = new ActionResult.Builder(rv);
        // Marks the fallback result as reported on both paths.
        resultBuilder.reported = true;
        return new ActionResult(resultBuilder);
    }
}
