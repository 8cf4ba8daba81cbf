/*
 * Waits out a delay, then either consumes a one-shot skip flag or reports an APK operation status
 * and notifies a callback. onDelayed reads CpiLifecycleHelper.skipNextCheck, and when it is set
 * only clears it, so just the next task to run is skipped. Otherwise it adds three extras to the
 * item, sends it through Navigator.report and, if a callback is present, resets lifecycle
 * callbacks unless the status equals a decoded string before calling back with false.
 */
package app.install3;

import android.text.TextUtils;
import app.crypto.LockedCounters;
import ads.download.CpiItem;
import app.lifecycle.CpiLifecycleHelper;
import ads.stats.Navigator;
import app.ads.core.ActivityTracker;
import app.ads.core.BackgroundTask;
import app.util.MathUtils;

public final class ApkOperateTask extends BackgroundTask.DelayedTask {
    // Control-flow counters; their values are never read for behaviour.
    public static int flowCounter;
    public static int flowState = 1;
    public final CpiItem reporter;
    public final boolean needPermission;
    public final String status;
    public final ApkOperateCallback callback;

    public ApkOperateTask(long delay, CpiItem adDeliverItem, boolean needPermission, String status, ApkOperateCallback apkOperateCallback) {
        super(delay);
        this.reporter = adDeliverItem;
        this.needPermission = needPermission;
        this.status = status;
        this.callback = apkOperateCallback;
    }

    @Override
    public void doWork() {
        // Only the counters change here; the task's effect is in onDelayed.
        int next = flowState + 51;
        flowCounter = next % 128;
        int parity = next % 2;
    }

    @Override
    public void onDelayed() {
        boolean skip = CpiLifecycleHelper.skipNextCheck;
        if (skip) {
            CpiLifecycleHelper.skipNextCheck = false;
        } else {
            int next = flowCounter + 117;
            flowState = next % 128;
            int parity = next % 2;
            // Always false here, because this branch runs only when skip is false.
            this.reporter.putExtra("open_success", skip);
            this.reporter.putExtra("need_permission", this.needPermission);
            this.reporter.putExtra("is_background", ActivityTracker.getInstance().isBackground());
            // The extras must be set before this call so that the report includes them.
            Navigator.report(this.reporter, this.status);
            if (this.callback != null) {
                MathUtils.logWithExtra(MathUtils.newBuilder("--resetLifecycleCallbacks:1 status = "), this.status, "CPIApkOperateHelper");
                String currentStatus = this.status;
                int key = TextUtils.indexOf("", "") + 9371;
                char[] encoded = "".toCharArray();
                String expected;
                // Decodes the status that does not need a lifecycle reset.
                synchronized (LockedCounters.lock) {
                    // Seed and index are shared static fields, so decoding runs under the lock to
                    // keep other threads from changing them mid-loop.
                    LockedCounters.seed = key;
                    char[] decoded = new char[encoded.length];
                    LockedCounters.index = 0;
                    while (true) {
                        int index = LockedCounters.index;
                        if (index >= encoded.length) {
                            break;
                        }
                        // Each char is XORed with the seed times its position and with a fixed
                        // 64-bit constant, and the cast keeps the low 16 bits.
                        decoded[index] = (char) (int) (encoded[index] ^ LockedCounters.seed * index ^ 0xf5ec087dcae01047L);
                        LockedCounters.index++;
                    }
                    expected = new String(decoded);
                }
                // Lifecycle callbacks are reset only when the status differs from the decoded one.
                if (!expected.intern().equals(currentStatus)) {
                    int resetNext = flowCounter + 11;
                    flowState = resetNext % 128;
                    int resetParity = resetNext % 2;
                    CpiLifecycleHelper.resetLifecycleCallbacks();
                }
                // Reported as a failure whatever the status was.
                this.callback.onOperateResult(false, this.status);
            }
        }
    }
}
