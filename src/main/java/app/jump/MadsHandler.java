/*
 * Handles any item with a non-empty intent url, whatever its action code. performAsync returns
 * non-http actions unchanged. It resolves http actions either through a landing-page tracker in a
 * web view or, when the mads_config switch is on, through a background RedirectTask. perform and
 * performFallback both open the action as a deep link, and the fallback also marks the result
 * reported.
 */
package app.jump;

import android.content.Context;
import android.text.TextUtils;

import ad.action.ActionHandler;
import ad.action.ActionResult;
import ad.action.AdWrapper;
import ad.util.AppContext;
import ad.util.SourceDownloadUtils;
import ads.request.AdItem;
import app.evdador.AttributionManager;
import app.callback.AdUtils;
import app.mraid.SharedWebViewHolder;
import app.ads.core.TaskExecutor;

import org.json.JSONObject;

/**
 * Handler for ads that carry an intent url.
 */

public class MadsHandler implements ActionHandler {
    @Override
    public int getType() {
        // -1 is only the reported type; canHandle ignores the action code.
        return -1;
    }

    @Override
    public boolean canHandle(AdItem item, int action) {
        // The only criteria is whether the intentUrl is available
        return !TextUtils.isEmpty(item.getIntentUrl());
    }

    @Override
    public void performAsync(String action, String url, ResolveCallback callback) {
        if (!SourceDownloadUtils.isHttpUrl(action)) {
            // Non-http actions need no redirect resolution and are passed back as resolved at
            // once.
            callback.onResolved(true, action);
            return;
        }

        // Switch for resolving redirects over http instead of a web view.
        boolean httpRedirectCheck = false;
        try {
            final String json = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");

            // Example: the mads_config value {"http_redirect": true} turns the switch on, while an
            // empty or unparsable config leaves it off.
            httpRedirectCheck = !TextUtils.isEmpty(json) &&
                    new JSONObject(json).optBoolean("http_redirect", false);
        } catch (Exception e) {}

        if (!httpRedirectCheck) {
            AttributionManager.getInstance().trackLandingPage(
                    SharedWebViewHolder.getInstance().createWebView(AppContext.context), action,
                    new Callback(callback));
        } else {
            // RedirectTask resolves the action on the executor and reports through the same
            // callback.
            TaskExecutor.getInstance().execute(new RedirectTask(action, callback), 2);
        }
    }

    @Override
    public ActionResult perform(Context context, AdItem item, String action, AdWrapper wrapper) {
        // Success is whatever openDeepLink reports for the resolved action.
        boolean result = AdUtils.openDeepLink(action);

        final ActionResult.Builder resultBuilder = new ActionResult.Builder(result);
        return new ActionResult(resultBuilder);
    }

    @Override
    public ActionResult performFallback(Context context, AdItem item, String action, AdWrapper wrapper) {
        final boolean result = AdUtils.openDeepLink(action);

        final ActionResult.Builder resultBuilder = new ActionResult.Builder(result);
        resultBuilder.reported = true;
        return new ActionResult(resultBuilder);
    }
}
