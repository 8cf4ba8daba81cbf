/*
 * Receives the end of an asynchronous deep-link resolution. It runs the handler's `perform` with
 * the resolved URL and then forwards the result to the dispatcher callback.
 */
package ad.action;

import android.content.Context;

import app.callback.AdUtils;

public class DeepLinkActionHandler implements ActionHandler.ResolveCallback {
    public final ActionHandler handler;
    public final Context context;
    public final AdWrapper request;
    public final ActionDispatcher.ResultCallback callback;

    public DeepLinkActionHandler(ActionHandler handler, Context context, AdWrapper request,
                                 ActionDispatcher.ResultCallback callback) {
        this.handler = handler;
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResolved(boolean success, String resolvedUrl) {
        AdUtils.logDebug("Mads.Action", "handle deepLinkAction resolveUrl : " + resolvedUrl);

        // The `success` flag from resolution is not checked; `perform` runs with whatever URL came
        // back.
        ActionResult result = handler.perform(context, request.ad, resolvedUrl, request);
        if (callback != null) {
            // The tracker is reported only when the action both succeeded and is tracked.
            // `NetActionHandler` checks only `tracked`.
            if (result.success && result.tracked) {
                AdUtils.reportActionTracker(request);
            }

            callback.onResult(result.success, false, resolvedUrl);
        }
    }
}
