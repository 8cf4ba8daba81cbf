/*
 * Delivers a session's result to its callback at most once, then completes any destroy that was
 * deferred until delivery.
 */
package ad.loader;

import app.callback.AdUtils;
import ads.stats.StatsReporter;
import app.ads.core.AdError2;
import app.ads.core.BackgroundTask;
import app.loader.ad.AdWrapper;

public class NotifyTask extends BackgroundTask.DelayedTask {

    public final AdSessionState loaderManager;
    public final AdWrapper adResult;
    public final AdError2 failure;

    public NotifyTask(AdSessionState loaderManager, AdWrapper adResult, AdError2 failure){
        this.loaderManager = loaderManager;
        this.adResult = adResult;
        this.failure = failure;
    }

    @Override
    public void onDelayed() {
        // compareAndSet claims delivery, so a second task for the same session returns here; with
        // a null callback the flag is left unset.
        if (loaderManager.callback == null || !loaderManager.isInitialized.compareAndSet(false, true)) {
            return;
        }
        String logWithTxt = String.format("%s will notify observer with %s, duration = %s",
                loaderManager.getDebugId(),
                adResult != null ? "succeed" : failure,
                System.currentTimeMillis() - loaderManager.startTime);
        AdUtils.logDebug("BaseAdLoaderManager", logWithTxt);
        try {
            // A non-null ad wins over a failure.
            if (adResult != null) {
                loaderManager.callback.onInnerSuccess(adResult);
            } else {
                loaderManager.callback.onInnerError(failure);
            }
        } catch (Throwable e) {
            // Exceptions from the callback are reported, not rethrown.
            StatsReporter.reportError(loaderManager.context, loaderManager.placementId, loaderManager.placementId, e);
        } finally {
            // Runs even when the callback threw, so the deferred destroy always happens after
            // delivery.
            if(loaderManager.pendingDestroy.get()){
                loaderManager.onDestroy();
            }
        }
    }
}
