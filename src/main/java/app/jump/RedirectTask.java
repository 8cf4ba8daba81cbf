/*
 * Background task that resolves an url's redirects through AttributionManager and forwards the
 * redirection flag and final url to the stored ResolveCallback. MadsHandler queues it when http
 * redirect checking is switched on.
 */
package app.jump;

import ad.action.ActionHandler;
import app.ads.core.BackgroundTask;
import app.evdador.AttributionManager;

public class RedirectTask extends BackgroundTask {
    public final ActionHandler.ResolveCallback callback;
    public final String url;

    public RedirectTask(String url, ActionHandler.ResolveCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void doWork() {
        // The manager's clientId is read when doWork runs and passed along to resolveRedirect.
        final String clientId = AttributionManager.getInstance().clientId;

        AttributionManager.getInstance().resolveRedirect(url, new AttributionManager.UrlCallback() {
            @Override
            public void onResult(boolean redirection, String redirectUrl) {
                callback.onResolved(redirection, redirectUrl);
            }
        }, clientId);
    }
}
