/*
 * Handles action code 0 by doing nothing. The url resolves unchanged, and both perform and
 * performFallback return a failed result without setting reported.
 */
package app.jump;

import android.content.Context;

import ad.action.ActionHandler;
import ad.action.ActionResult;
import ad.action.AdWrapper;
import ads.request.AdItem;

/**
 * Handler that accepts its action type but never performs anything.
 */
public class NoOpHandler implements ActionHandler {
    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean canHandle(AdItem item, int action) {
        return action == 0;
    }

    @Override
    public void performAsync(String action, String url, ResolveCallback callback) {
        // Resolution still calls back, so the caller's flow goes on with the given url.
        callback.onResolved(true, url);
    }

    @Override
    public ActionResult perform(Context context, AdItem item,
                                String suggestUrl, AdWrapper wrapper) {
        // Always returns false, so the action counts as not performed.
        final ActionResult.Builder resultBuilder = new ActionResult.Builder(false);
        return new ActionResult(resultBuilder);
    }

    @Override
    public ActionResult performFallback(Context context, AdItem item,
                                        String suggestUrl, AdWrapper wrapper) {
        // Unlike the other handlers' fallbacks, this one does not set reported.
        final ActionResult.Builder resultBuilder = new ActionResult.Builder(false);
        return new ActionResult(resultBuilder);
    }
}
