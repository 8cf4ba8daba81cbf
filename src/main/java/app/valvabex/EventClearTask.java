/*
 * Background task that deletes every row from the "events" table under the AcState lock, then
 * deletes the self_checker file.
 */
package app.valvabex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.ads.core.BackgroundTask;
import app.callback.AdUtils;
import events.AcState;

import java.io.File;

public final class EventClearTask extends BackgroundTask {
    public final Context appContext;

    public EventClearTask(Context context) {
        this.appContext = context;
    }

    @Override
    public void doWork() {
        AcState acState = AcState.getInstance();
        // The same monitor that loadGroups holds, so a load never reads a partly cleared table.
        synchronized (acState) {
            try {
                SQLiteDatabase db = acState.getWritableDatabase();
                acState.database = db;
                db.delete("events", null, null);
            } catch (Exception e2) {
                // A failed delete is only logged; the file below is still removed.
                AdUtils.logWarnWithTrace("AD.automator.DB", "#clear failed!", e2);
            }
        }

        // Clean file
        Context context = appContext;
        // Deleting a file that is missing just returns false; any exception is ignored.
        try {
            (new File(context.getFilesDir(), "self_checker")).delete();
        } catch (Exception ignored) {
        }
    }
}
