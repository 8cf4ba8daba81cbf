package ad.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.cache.MadsHelper;
import ad.util.PackageUtils;
import ads.request.AdDeepLink;
import ads.request.AdItem;
import app.callback.AdUtils;
import app.jump.AppDownloadHandler;
import app.jump.CardJumpHandler;
import app.jump.MadsHandler;
import app.jump.NoOpHandler;
import app.jump.WebHandler;

/**
 * Runs one click action: counts the click, opens the ad's deep link when its app is installed,
 * else hands the click to the dispatcher's handler for the ad's action type (app download, web,
 * card jump, reserve, intent URL, card button, landing page). Offline, an ad that allows it takes
 * the handler's fallback; any other ad gets the no-network dialog. The outcome goes to the Callback.
 */
public class ClickController {

    /** openType: the ad's deep link is tried before its action. */
    public static final int OPEN_DEEP_LINK = 1;

    public int triggerType;
    public int openType;
    public String sourceType;
    public ActionDispatcher dispatcher;

    public interface Callback {
        void onDeepLink(boolean result, boolean fallback, String finalUrl);

        void onResult(boolean success, boolean fallback, String resultUrl, int actionHandlerType);

        void countLandingClick();
    }

    public void reset() {
        triggerType = 0;
        openType = 0;
        sourceType = null;
        dispatcher = null;
    }

    /** A tap by the user. */
    public static int defaultTriggerType() {
        return 1;
    }

    public static int defaultOpenType() {
        return OPEN_DEEP_LINK;
    }

    public static String defaultSourceType() {
        return "adclick";
    }

    /**
     * Handlers for every action type: intent URL first, then card button (reserve popup), then
     * none, app download, web, card jump and reserve, then the landing page for an ad no action
     * type took (the factory's -4, 7, -3).
     */
    public static ActionDispatcher defaultDispatcher() {
        ActionDispatcher.Builder builder = new ActionDispatcher.Builder();
        builder.handlers = new ArrayList<>(Arrays.asList(new MadsHandler(), app.ads2.AdUtils.createAdLoader(-4),
                new NoOpHandler(), new AppDownloadHandler(), new WebHandler(), new CardJumpHandler(),
                app.ads2.AdUtils.createAdLoader(7), app.ads2.AdUtils.createAdLoader(-3)));
        return new ActionDispatcher(builder);
    }

    public void execute(final Context context, final AdWrapper wrapper, final Callback callback) {
        final AdItem ad = wrapper.ad;
        wrapper.sourceType = sourceType;
        if (wrapper.effectType == 0) {
            wrapper.effectType = triggerType;
        }
        AdUtils.logDebug("Mads.ClickController", "execute " + wrapper);
        callback.countLandingClick();

        if (openType == OPEN_DEEP_LINK && openDeepLink(context, ad.getDeepLink())) {
            callback.onDeepLink(true, false, ad.getDeepLinkUrl());
            AdUtils.reportActionTracker(wrapper);
            callback.onResult(true, false, ad.getDeepLinkUrl(), -1);
            return;
        } else if (openType == OPEN_DEEP_LINK && !TextUtils.isEmpty(ad.getDeepLinkUrl())) {
            callback.onDeepLink(false, false, ad.getDeepLinkUrl());
        }

        ActionDispatcher actions = dispatcher != null ? dispatcher : defaultDispatcher();
        final ActionHandler handler = findHandler(actions.handlers, ad);
        final String url = wrapper.url;
        if (handler == null) {
            // No handler for the action: an app ad opens its app or its store page.
            if (!TextUtils.isEmpty(ad.getPackageName())) {
                actions.open(context, ad.getPackageName(), wrapper, new ActionDispatcher.ResultCallback() {
                    @Override
                    public void onResult(boolean success, boolean reported, String resultUrl) {
                        callback.onResult(success, false, resultUrl, -1);
                    }
                });
            } else {
                callback.onResult(false, false, url, -1);
            }
            return;
        }

        final int type = handler.getType();
        if (!AdUtils.hasNetwork(context)) {
            if (wrapper.allowFallback) {
                ActionResult result = handler.performFallback(context, ad, url, wrapper);
                callback.onResult(result.success, true, url, type);
            } else {
                MadsHelper.showNoNetDialog(context, ad, null, null);
                callback.onResult(false, false, url, type);
            }
            return;
        }

        ActionDispatcher.ResultCallback resultCallback = new ActionDispatcher.ResultCallback() {
            @Override
            public void onResult(boolean success, boolean reported, String resultUrl) {
                if (!success && wrapper.allowFallback) {
                    ActionResult result = handler.performFallback(context, ad, resultUrl, wrapper);
                    callback.onResult(result.success, true, resultUrl, type);
                    return;
                }
                callback.onResult(success, false, resultUrl, type);
            }
        };
        // The action to resolve: the ad's intent URL when it has one, else the click's content.
        String action = TextUtils.isEmpty(ad.getIntentUrl()) ? wrapper.extra : ad.getIntentUrl();
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            handler.performAsync(action, url, new DeepLinkActionHandler(handler, context, wrapper, resultCallback));
        } else {
            handler.performAsync(action, url, new NetActionHandler(handler, context, wrapper, resultCallback));
        }
    }

    /** The first handler that takes the ad's action type. */
    public static ActionHandler findHandler(List<ActionHandler> handlers, AdItem ad) {
        for (ActionHandler handler : handlers) {
            if (handler.canHandle(ad, ad.getActionType())) {
                return handler;
            }
        }
        return null;
    }

    /** Opens the deep link in its app, when the app is installed. */
    public static boolean openDeepLink(Context context, AdDeepLink deepLink) {
        if (deepLink == null || TextUtils.isEmpty(deepLink.getUrl())) {
            return false;
        }
        String packageName = deepLink.getPackageName();
        if (!TextUtils.isEmpty(packageName) && !PackageUtils.isAppInstalled(context, packageName)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink.getUrl()));
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AdUtils.warnLog("Mads.ClickController", "open deep link failed: " + e);
            return false;
        }
    }
}
