/*
 * Receives the end of an asynchronous URL resolution that needs network. It runs the handler's
 * `perform` with the resolved URL and then forwards the outcome to the dispatcher callback.
 */
package ad.action;

import android.content.Context;

import app.callback.AdUtils;

public class NetActionHandler implements ActionHandler.ResolveCallback {
    public final ActionHandler handler;
    public final Context context;
    public final AdWrapper request;
    public final ActionDispatcher.ResultCallback callback;

    public NetActionHandler(ActionHandler handler, Context context, AdWrapper request,
                            ActionDispatcher.ResultCallback callback) {
        this.handler = handler;
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onResolved(boolean success, String resolvedUrl) {
        AdUtils.logDebug("Mads.Action", "hasNet handleAction onSuccess resolvedUrl :" + resolvedUrl);
        // The resolution `success` flag is ignored; `perform` always runs.
        ActionResult result = handler.perform(context, request.ad, resolvedUrl, request);
        if (callback != null) {
            // The tracker is reported whenever the result is tracked, even if `perform` failed.
            // `DeepLinkActionHandler` also requires success.
            if (result.tracked) {
                AdUtils.reportActionTracker(request);
            }
            // `fallback` is always false here.
            callback.onResult(result.success, false, resolvedUrl);
        }
    }
}
