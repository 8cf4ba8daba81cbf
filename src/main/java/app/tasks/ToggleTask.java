/*
 * Background task that, driven by the static counters in DownloadClickState, calls runCpiCloudWork
 * with the inverse of the state's click flag and false.
 */
package app.tasks;

import app.ads.core.BackgroundTask;
import app.callback.AdUtils;

import san.download.DownloadClickState;

public class ToggleTask extends BackgroundTask {

    public final DownloadClickState state;

    @Override
    public void doWork() {
        // Opaque flow counters: an odd seed runs the work, any other state ends in a NullPointerException
        int seed = DownloadClickState.flowSeed;
        int next = seed + 45;
        DownloadClickState.flowMark = next % 128;
        boolean clicked = state.clickDownloadFlag;
        // Example: seed 1 gives next 46 and flowMark 46, then seed 36 and flowMark 36, so the work
        // runs.
        if (next % 2 == 0) {
            seed += 35;
            DownloadClickState.flowMark = seed % 128;
            if (seed % 2 == 0) {
                AdUtils.runCpiCloudWork(!clicked, false);
                return;
            }
        }
        throw null;
    }

    public ToggleTask(DownloadClickState state, long nextExecuteTs) {
        super(nextExecuteTs);
        this.state = state;
    }
}
