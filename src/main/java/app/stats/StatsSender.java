/*
 * Wraps each event in a SanParamEventTask or SanRandomEventTask tagged "stats" and hands it to the
 * shared TaskExecutor with the argument 8, so events are delivered off the caller's path.
 */
package app.stats;

import android.content.Context;

import app.ads.core.TaskExecutor;

import java.util.HashMap;

import sdk.stats.SanParamEventTask;
import sdk.stats.SanRandomEventTask;

public class StatsSender
{
    public void sendEvent(Context context, String pagename, HashMap<String, String> param) {
        final SanParamEventTask task = new SanParamEventTask("stats",
                context, pagename, param);
        TaskExecutor.getInstance().execute(task, 8);
    }

    public void sendRandomEvent(Context context, String pagename, HashMap<String, String> param) {
        // Random events are sampled at 1 in 100 before any task is built; the others are dropped
        // without a log.
        if(!StatsHelper.randomChance(1, 100)) return;
        final SanRandomEventTask task = new SanRandomEventTask("stats",
                context, pagename, param);
        TaskExecutor.getInstance().execute(task, 8);
    }
}
