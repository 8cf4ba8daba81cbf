package app.evdador;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import ad.util.AppContext;
import app.callback.AdUtils;

/**
 * Settings of the attribution requests. counter and index are the obfuscator's counters: counter
 * starts even and index odd, which keeps their callers on the normal path.
 */
public class CommonUtils {

    public static int counter;
    public static int index = 1;

    /** Connect and read timeout (ms) of a redirect look-up. */
    public static int getTimeout() {
        return AdUtils.getIntConfig(AppContext.context, "redirect_timeout", 15000);
    }

    /** 1 in the app's main process, 2 in any other of its processes, 0 when it is not known. */
    public static int getProcessType() {
        Context context = AppContext.context;
        if (context == null) {
            return 0;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return 0;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName) ? 1 : 2;
            }
        }
        return 0;
    }
}
