/*
 * Records in the "background_worker" preference store, under the task's tag, the current
 * wall-clock milliseconds at the moment the task runs.
 */
package app.worker;

import android.content.Context;

import app.ads.core.BackgroundTask;

import ad.util.PrefStore;

public final class ReportTask extends BackgroundTask {

    public final Context appContext;
    public final String tag;

    public ReportTask(String name, Context context, String tag) {
        super(name);
        this.appContext = context;
        this.tag = tag;
    }

    @Override
    public void doWork() {
        // Each run overwrites the earlier value for the same tag.
        new PrefStore(appContext.getApplicationContext(), "background_worker")
                .putLong(tag, System.currentTimeMillis());
    }
}
