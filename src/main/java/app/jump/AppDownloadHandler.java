/*
 * Handles action type 1, the app-download action. performAsync resolves the action url either
 * directly for Play Store links or through a landing-page tracker in a shared web view, and
 * perform then opens the resolved url. perform tries four paths in order and stops at the first
 * that applies: the item's own package, an installed app, the Play Store url, and a store url
 * built from a package name. Each of these paths first calls Launcher.launch with action data.
 * performFallback picks between a no-network dialog and a plain url open, and marks its result as
 * reported.
 */
package app.jump;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import ad.action.ActionHandler;
import ad.action.ActionResult;
import ad.action.AdWrapper;
import ad.cache.MadsHelper;
import ad.util.AdLauncher;
import ad.util.AppContext;
import ad.util.ObfuscatedStrings;
import ads.request.AdItem;
import app.evdador.AttributionManager;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import app.callback.Launcher;
import app.mraid.SharedWebViewHolder;
import app.offline.OfflineJumpHelper;

public class AppDownloadHandler implements ActionHandler {
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean canHandle(AdItem item, int action) {
        return 1 == action;
    }

    @Override
    public void performAsync(String action, String actionUrl, ResolveCallback callback) {
        // Macros are replaced before the Play Store test, so both the check and the tracker see
        // the final url.
        actionUrl = AdDownloadHelper.replaceAllMacros(actionUrl);

        // Play Store urls need no redirect tracking and are passed back as resolved at once. Other
        // urls load in a new web view, and the result arrives later through Callback.
        if (AdDownloadHelper.isPlayStoreUrl(actionUrl)) {
            callback.onResolved(true, actionUrl);
        } else {
            AttributionManager.getInstance().trackLandingPage(
                    SharedWebViewHolder.getInstance().createWebView(AppContext.context), actionUrl,
                    new Callback(callback));
        }
    }

    @Override
    public ActionResult perform(Context context, AdItem item, String suggestUrl, AdWrapper wrapper) {
        // rv stays false when no branch below applies, for example when no package name is found
        // anywhere and the url is not a store url.
        boolean rv = false;

        // The do/while(false) lets each branch leave with break, so later branches run only when
        // the earlier ones did not match.
        do {
            // check if item has package info
            if (!TextUtils.isEmpty(item.getPackageName())) {
                Launcher.launch(context, AdUtils.buildActionData(item, wrapper.extra, suggestUrl));
                rv = AdLauncher.openUrl(context, suggestUrl, "", item.getTitle());
                break;
            }

            // if has bundle id in precision ad
            String packageName = "";
            String title = "";
            try {
                // For precision ads with a store url, the package comes from the id query
                // parameter; for example, a url ending in details?id=com.example.game gives
                // com.example.game.
                if (AdDownloadHelper.isPlayStoreUrl(suggestUrl)
                        && MadsHelper.isPrecisionAd(item)) {
                    Uri uri = Uri.parse(suggestUrl);
                    packageName = uri.getQueryParameter("id");
                }
                title = item.getTitle();

                // Otherwise the package is taken from the wrapped ad's app info. Any exception in
                // this block is logged and leaves packageName and title at the values set so far.
                if (TextUtils.isEmpty(packageName)) {
                    packageName = wrapper.ad.getAppInfo().getPackageName();
                }
            } catch (Exception e) {
                AdUtils.warnLog("APP", e.getMessage());
            }

            // check if installed, if so launch app
            boolean installed;
            try {
                byte[] data = ObfuscatedStrings.data;
                byte key = data[4];
                Object receiver;
                try {
                    receiver = Class.forName(ObfuscatedStrings.decode(key, (byte) (key | 0xc), data[9]))
                            .getMethod(ObfuscatedStrings.decode(data[26], data[2], data[19]), (Class<?>[]) null)
                            .invoke(context, (Object[]) null);
                } catch (Throwable thrown) {
                    // Method.invoke wraps exceptions from the invoked method in
                    // InvocationTargetException. Throwing the cause instead lets a
                    // NameNotFoundException reach the catch below.
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                try {
                    Class.forName(ObfuscatedStrings.decode(data[4], (byte) -data[6], data[4]))
                            .getMethod(ObfuscatedStrings.decode(data[26], (byte) 82, data[17]), String.class, int.class)
                            .invoke(receiver, packageName, 0);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // Reaching this line means both calls returned, which is taken to mean the app is
                // installed.
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            } catch (Throwable undeclared) {
                // Any other failure propagates unchecked out of perform rather than being treated
                // as not installed.
                throw rethrow(undeclared);
            }

            // For an installed app, its app page is opened with the title and package gathered
            // above.
            if (installed) {
                Launcher.launch(context, AdUtils.buildActionData(item, wrapper.extra, suggestUrl));
                rv = AdLauncher.openAppPage(context, title, suggestUrl, packageName);
                break;
            }

            // If it's play store, open it directly
            if (AdDownloadHelper.isPlayStoreUrl(suggestUrl)) {
                Launcher.launch(context, AdUtils.buildActionData(item, wrapper.extra, suggestUrl));
                rv = AdLauncher.openUrl(context, suggestUrl, packageName, item.getTitle());
                break;
            }

            // if has package name, use package name to build market url and launch
            if (!TextUtils.isEmpty(packageName)) {
                Launcher.launch(context, AdUtils.buildActionData(item, wrapper.extra, suggestUrl));

                String data = "https://play.google.com/store/apps/details?id=" + packageName;
                rv = AdLauncher.openUrl(context, data, packageName, item.getTitle());
                break;
            }
        } while (false);

        // The result carries only the success flag; perform never sets reported.
        final ActionResult.Builder resultBuilder = new ActionResult.Builder(rv);
        return new ActionResult(resultBuilder);
    }

    @Override
    public ActionResult performFallback(Context context, AdItem item, String action, AdWrapper wrapper) {
        boolean result = false;
        // With the store dialog enabled, a no-network activity starts in app-download mode.
        // Otherwise action data built from action is launched, and the item's own url is opened
        // with item.id as the package argument.
        if (OfflineJumpHelper.isShowGpDialog()) {
            result = MadsHelper.startNoNetActivity(context, item, true/*app download*/);
        } else {
            Launcher.launch(context, AdUtils.buildActionData(item, wrapper.extra, action));
            result = AdLauncher.openUrl(context, item.getUrl(), item.id, item.getTitle());
        }

        final ActionResult.Builder resultBuilder = new ActionResult.Builder(result);
        // Marks this fallback result as already reported.
        resultBuilder.reported = true;
        return new ActionResult(resultBuilder);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
