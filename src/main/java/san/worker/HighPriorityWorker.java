package san.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import app.callback.AdUtils;
import app.worker.WakeupFlags;
import sdk.stats.StatsProviderRegistry;

/**
 * The periodic "HighWork" that app.worker.WorkerManager schedules: it wakes the stats pipeline,
 * which uploads the stored events when its upload policy allows.
 */
public class HighPriorityWorker extends Worker {

    public HighPriorityWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        String from = getInputData().getString("from");
        AdUtils.logDebug("WorkerManager", "#HighPriorityWorker doWork from " + from);
        if (WakeupFlags.allowStatsWakeup) {
            WakeupFlags.wakeupSent.set(true);
            StatsProviderRegistry.sendDefaultEvent(getApplicationContext(), "worker_" + from);
        }
        return Result.success();
    }

    public static void cancelWorker(Context context, String from) {
        AdUtils.logDebug("WorkerManager", "#cancelWorker " + from);
        WorkManagerImpl.getInstance(context).cancelUniqueWork("HighWork");
    }
}
