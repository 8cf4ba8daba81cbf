/*
 * Classifies upload error messages and reports upload outcome events through the static tracker.
 * While tracker is null, trackUploadResult does nothing. Each report also passes a sampling check
 * and buckets the duration using zones.
 */
package ads.stats;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.callback.AdUtils;
import app.stats.StatsHelper;
import app.util.MathUtils;
import sdk.stats.StatsProvider;

public class UploadStats {

    /**
     * trackUploadResult reads this once into a local, so a reassignment during the call does not
     * change which provider is used.
     */
    public static StatsProvider tracker;

    /**
     * Order matters: "read time out" is checked before "time out", so "read time out" maps to
     * "Read time out" rather than "Connection time out". Null or empty input is returned as given.
     */
    public static String classifyError(String error) {
        if (!TextUtils.isEmpty(error)) {
            String lower = error.toLowerCase(Locale.US);

            if (lower.contains("unable to resolve host")) {
                return "Unable to resolve host";
            } else if (lower.contains("read time out")) {
                return "Read time out";
            } else if (lower.contains("ssl")) {
                return "SSL handshake aborted";
            } else if (lower.contains("time out")) {
                return "Connection time out";
            } else if (lower.contains("refuse")) {
                return "Connection refused";
            } else {
                return "other error";
            }
        }
        return error;
    }

    /**
     * Ascending thresholds in seconds, passed to AdUtils.formatRange to bucket the duration.
     */
    public static final float[] zones = {0.1f, 0.2f, 0.5f, 0.8f, 1, 1.5f, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 30};

    public static void trackUploadResult(Context context, boolean result,
                                         Exception e, String portal, long duration) {
        StatsProvider tracker = UploadStats.tracker;
        if (tracker == null) {
            return;
        }

        try {
            // Nothing is reported when StatsHelper.shouldSample(100) returns false.
            if (!StatsHelper.shouldSample(100)) {
                return;
            }

            String event = result ? "MadsStats_UploadSuccess"
                    : "MadsStats_UploadFailedEx";
            String resultVal = result ? "success" : "failed";
            // error stays null on success or when no exception is given, and is stored as a null
            // value.
            String error = null;
            if (!result && e != null) {
                error = classifyError(e.getMessage());
            }
            HashMap<String, String> info = new LinkedHashMap<>();
            info.put("result", resultVal);
            info.put("error", error);
            info.put("portal", portal);
            // Milliseconds become seconds, e.g. 1500 becomes 1.5f. A zero or negative duration is
            // sent as null.
            info.put("duration", duration > 0 ? AdUtils.formatRange(duration / 1000f, zones) : null);
            AdUtils.logVerbose("Stats.Upload", "trackUploadResult, [event:" + event + ", result:" + resultVal + ", error:" + error + ", portal:" + portal + "]");
            tracker.onEvent(context, event, info);
        } catch (Exception ex) {
            MathUtils.logException(ex, MathUtils.newBuilder("trackUploadResult error:"), "Stats.Upload");
        }
    }
}
