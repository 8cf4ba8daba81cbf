/*
 * Runs an AdRequest's blocking load inside BackgroundTask, delivering results only through the
 * listener and discarding the returned text.
 */
package ads.request;

import app.ads.core.BackgroundTask;

public class LoadAdTask extends BackgroundTask {

    public final AdRequest adRequest;

    public final AdLoadListener listener;

    public LoadAdTask(AdRequest adRequest, AdLoadListener listener) {
        this.adRequest = adRequest;
        this.listener = listener;
    }

    @Override
    public void doWork() {
        adRequest.loadAd(listener);
    }
}
