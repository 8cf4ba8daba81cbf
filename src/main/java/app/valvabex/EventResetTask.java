/*
 * Background task that rebuilds the self_checker file from the current stored events, writing four
 * dumps in a fixed order: et, pid, rid and sid.
 */
package app.valvabex;

import android.content.Context;

import app.ads.core.BackgroundTask;
import events.EventGroup;

import java.io.File;
import java.util.List;

public final class EventResetTask extends BackgroundTask {
    public final Context appContext;

    public EventResetTask(Context context) {
        this.appContext = context;
    }

    @Override
    public void doWork() {
        Context context = appContext;
        // saveGroups appends, so the old file must be deleted first, or each run would add four
        // more dumps to the previous ones.
        try {
            (new File(context.getFilesDir(), "self_checker")).delete();
        } catch (Exception ignored) {
        }

        // Each type reloads and re-sorts the table from scratch, four queries in total.
        List<EventGroup> groups = AdEventManager.loadGroups("et");
        AdEventManager.saveGroups(appContext, "et", groups);
        groups = AdEventManager.loadGroups("pid");
        AdEventManager.saveGroups(appContext, "pid", groups);
        groups = AdEventManager.loadGroups("rid");
        AdEventManager.saveGroups(appContext, "rid", groups);
        groups = AdEventManager.loadGroups("sid");
        AdEventManager.saveGroups(appContext, "sid", groups);
    }
}
