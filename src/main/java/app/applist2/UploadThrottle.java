package app.applist2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Spaces out a repeated job by its last outcome: after a success it is allowed again once
 * successDelay ms have passed, after a failure once failureDelay ms have passed. The last outcome
 * and its time are kept in preferences under the job's key.
 */
public class UploadThrottle {

    private final SharedPreferences prefs;
    private final String key;
    private final long successDelay;
    private final long failureDelay;

    private UploadThrottle(Context context, String key, long successDelay, long failureDelay) {
        this.prefs = context.getSharedPreferences("upload_throttle", Context.MODE_PRIVATE);
        this.key = key;
        this.successDelay = successDelay;
        this.failureDelay = failureDelay;
    }

    public static UploadThrottle create(Context context, String key, long successDelay, long failureDelay) {
        return new UploadThrottle(context, key, successDelay, failureDelay);
    }

    public boolean isAllowed() {
        long last = prefs.getLong(key + "_time", 0L);
        if (last == 0L) {
            return true;
        }
        long delay = prefs.getBoolean(key + "_success", false) ? successDelay : failureDelay;
        long elapsed = System.currentTimeMillis() - last;
        return elapsed < 0 || elapsed >= delay;
    }

    public void onResult(boolean success) {
        prefs.edit().putLong(key + "_time", System.currentTimeMillis()).putBoolean(key + "_success", success).apply();
    }
}
