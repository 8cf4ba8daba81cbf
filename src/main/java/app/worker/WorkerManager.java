/*
 * Sets up WorkManager once with an IoExecutor-backed configuration and schedules a periodic
 * HighPriorityWorker under the unique name "HighWork". Both scheduling methods check initialized
 * first; when it is false they initialize and then call themselves again from the callback. Each
 * method is throttled by AdUtils.isDueWorker, with its own key and interval. doExitWork either
 * cancels the worker on a background task, when "forbidden_worker" is set, or schedules a two-hour
 * period, and then records a timestamp under "ExitWork".
 */
package app.worker;

import android.content.Context;

import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;

import app.callback.AdUtils;

import androidx.work.Configuration;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ad.util.AppContext;

import app.util.MathUtils;

import san.worker.HighPriorityWorker;

public class WorkerManager {

    /**
     * Set to true in the finally block even when initialization throws, so a failed initialization
     * is never retried and later getInstance calls are left to fail and be caught.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void initWorkManager(Context context, InitCallback callback) {
        AdUtils.logDebug("WorkerManager", "#initWorkManager " + initialized);

        if (initialized.get()) {
            callback.onInitialized();
            return;
        }

        try {
            IoExecutor executor = new IoExecutor();
            Configuration.Builder configBuilder = new Configuration.Builder();
            // One pool runs both Worker execution and WorkManager's internal tasks.
            configBuilder.setExecutor(executor);
            configBuilder.setTaskExecutor(executor);
            // Confines the JobScheduler job IDs that WorkManager uses to the range 10000 to 20000.
            configBuilder.setJobSchedulerJobIdRange(10000, 20000);
            Configuration configuration = configBuilder.build();
            WorkManagerImpl.initialize(context, configuration);
        } catch (Exception e) {
            AdUtils.logDebug("WorkerManager", "#initWorkManager " + e);
        } finally {
            // Setting the flag before the callback lets a re-entering caller get past its init
            // branch instead of looping back into initWorkManager.
            initialized.set(true);
            callback.onInitialized();
        }
    }

    public static void doPeriodicHighPriorityWork(Context context, final String from) {
        MathUtils.logMessage("#doPeriodicHighPriorityWork ", from, "WorkerManager");

        if (!initialized.get()) {
            initWorkManager(context, () -> doPeriodicHighPriorityWork(context, from));
            return;
        }

        // The check runs on the key "high_priority_time" with a 30-minute interval, 30 * 60_000 =
        // 1,800,000 ms.
        if (AdUtils.isDueWorker(context,"high_priority_time", 30 * 60_000L)) {
            WorkManagerImpl workManager = null;
            try {
                workManager = WorkManagerImpl.getInstance(context);
            } catch (Exception ignored) {}

            // A failed or null getInstance quietly skips scheduling.
            if (workManager == null) {
                return;
            }

            WorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(HighPriorityWorker.class, 30 * 60_000L, TimeUnit.MILLISECONDS);
            requestBuilder.addTag("HighWork");
            HashMap<String, Object> inputValues = new HashMap<>();
            inputValues.put("from", from);
            androidx.work.Data inputData = new androidx.work.Data(inputValues);
            androidx.work.Data.toByteArrayInternal(inputData);
            requestBuilder.setInputData(inputData);
            PeriodicWorkRequest uploadWork = (PeriodicWorkRequest) requestBuilder.build();
            // REPLACE swaps out any existing "HighWork" schedule, so only one request lives under
            // that name and it carries the latest "from".
            workManager.enqueueUniquePeriodicWork("HighWork", androidx.work.ExistingPeriodicWorkPolicy.REPLACE, uploadWork);
        }
    }

    /**
     * Synchronized on the WorkerManager class, so concurrent exit calls run one at a time;
     * doPeriodicHighPriorityWork does not take this lock.
     */
    public synchronized static void doExitWork(Context context, final String from) {
        AdUtils.logDebug("WorkerManager", "#doExitWork " + from);

        if (!initialized.get()) {
            initWorkManager(context, () -> doExitWork(context, from));
            return;
        }

        // The interval is 5 * 60_000 = 300,000 ms, on the key "ExitWork".
        if (AdUtils.isDueWorker(context, "ExitWork", 5 * 60_000)) {
            if (AdUtils.getBoolConfig(AppContext.context, "forbidden_worker", false)) {
                // Cancellation runs on TaskExecutor, where it does not hold the class lock.
                TaskExecutor.getInstance().execute(new BackgroundTask() {
                    @Override
                    public void doWork() {
                        HighPriorityWorker.cancelWorker(context, from);
                    }
                }, 2);
            } else {
                AdUtils.logDebug("WorkerManager", "#doExitWork WorkManager " + from);

                WorkManagerImpl workManager = null;
                try {
                    workManager = WorkManagerImpl.getInstance(context);
                } catch (Exception ignored) {}

                if (workManager == null) {
                    // Returning here also skips the ReportTask below, so no "ExitWork" timestamp
                    // is saved.
                    return;
                }

                // The period is 2 * 60 * 60_000 = 7,200,000 ms. It shares the name "HighWork" and
                // REPLACE with the 30-minute schedule, so whichever method runs last sets the
                // period.
                WorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(HighPriorityWorker.class, 2 * 60 * 60_000L, TimeUnit.MILLISECONDS);
                requestBuilder.addTag("HighWork");
                HashMap<String, Object> inputValues = new HashMap<>();
                inputValues.put("from", from);
                androidx.work.Data inputData = new androidx.work.Data(inputValues);
                androidx.work.Data.toByteArrayInternal(inputData);
                requestBuilder.setInputData(inputData);
                PeriodicWorkRequest uploadWork = (PeriodicWorkRequest) requestBuilder.build();
                workManager.enqueueUniquePeriodicWork("HighWork", androidx.work.ExistingPeriodicWorkPolicy.REPLACE, uploadWork);
            }

            // Runs after either branch once the due check passes.
            TaskExecutor.getInstance().execute(new ReportTask("WorkerBalancer$reportResult",
                    context, "ExitWork"), 2);
        }
    }

    /**
     * Each initWorkManager call invokes this once, whether initialization succeeded, failed, or
     * had already been done.
     */
    public interface InitCallback {
        void onInitialized();
    }

}
