/*
 * Forwards AttributionManager url results to an ActionHandler.ResolveCallback, passing both the
 * redirection flag and the url unchanged, just as Callback does.
 */
package app.jump;

import ad.action.ActionHandler;
import app.evdador.AttributionManager;

public class ResultCallback implements AttributionManager.UrlCallback {
    public final ActionHandler.ResolveCallback callback;

    public ResultCallback(ActionHandler.ResolveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean redirection, String url) {
        callback.onResolved(redirection, url);
    }
}
