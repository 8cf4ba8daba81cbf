/*
 * Contract for click-action handlers. `canHandle` and `getType` pick a handler by ad and type.
 * `perform` and `performFallback` run the action at once and return an `ActionResult`.
 * `performAsync` resolves a deep link or URL and answers through `ResolveCallback`.
 */
package ad.action;

import android.content.Context;

import ads.request.AdItem;

public interface ActionHandler {
    interface ResolveCallback {
        void onResolved(boolean resolved, String resolvedUrl);
    }

    boolean canHandle(AdItem ad, int type);

    ActionResult perform(Context context, AdItem ad, String url, AdWrapper request);

    ActionResult performFallback(Context context, AdItem ad, String url, AdWrapper request);

    void performAsync(String deepLink, String url, final ResolveCallback callback);

    int getType();
}
