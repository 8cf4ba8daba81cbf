/*
 * Holds the state an upload decision reads. onTrigger captures the trigger, network type and
 * stored event count before a dispatch. onUploadResult records the outcome afterwards: upload
 * count, time and consecutive failures. Only lastUploadTime is saved in preferences, so it
 * survives a restart; the other values start over with each instance.
 */
package ad.sanstats;

import android.content.Context;
import android.text.TextUtils;

import ad.util.PrefStore;
import app.callback.AdUtils;
import app.settings.StatsDatabase;
import timing.NetworkInfo;

/**
 * What SanStatsManager.shouldUpload decides on: the trigger of the current dispatch, the network,
 * the number of stored events, the upload times and the result of the last upload.
 */
public class UploadPolicy {

    public enum Trigger {
        DEFAULT, ENTER_APP, QUIT_APP, IN_HOMEPAGE, PAGE_IN_EVENT, PAGE_OUT_EVENT, CUSTOM_EVENT,
        CONTINUE_UPLOAD, UNHANDLE_EXCEPTION_EVENT
    }

    public static class UploadResult {
        /**
         * Before any upload, the last result reads as a success with no failures.
         */
        public boolean succeeded = true;
        public boolean retry;
        public int failedCount;

        @Override
        public String toString() {
            return "UploadResult{succeeded=" + succeeded + ", retry=" + retry + ", failedCount=" + failedCount + "}";
        }
    }

    public final Context context;
    public final PrefStore prefs;
    public int uploadTimes;
    public NetworkInfo.NetworkType networkType = NetworkInfo.NetworkType.UNKNOWN;
    public Trigger trigger = Trigger.DEFAULT;
    public int cachedCount;
    public long lastUploadTime;
    public long lastHomepageUploadTime;
    public final UploadResult lastResult = new UploadResult();

    public UploadPolicy(Context context) {
        this.context = context;
        this.prefs = new PrefStore(context, SanStatsManager.PRF_NAME);
        this.lastUploadTime = prefs.getLong("last_upload_time", 0L);
    }

    /** A portal named in the config's "special_portals" list (comma separated). */
    public boolean isSpecialPortal(String portal) {
        if (TextUtils.isEmpty(portal)) {
            return false;
        }
        String portals = AdUtils.getStringConfig(context, "special_portals", "");
        // Each entry is trimmed, so with "home, splash" configured, the portal "splash" matches.
        for (String special : portals.split(",")) {
            if (portal.equals(special.trim())) {
                return true;
            }
        }
        return false;
    }

    public void onTrigger(Trigger trigger) {
        this.trigger = trigger;
        // The network is read at trigger time, so the decision uses the current connection.
        this.networkType = NetworkInfo.getCurrent(context).type;
        this.cachedCount = StatsDatabase.getInstance().getEventCount();
    }

    public void onUploadResult(boolean succeeded, boolean retry, Exception error) {
        long now = System.currentTimeMillis();
        uploadTimes++;
        lastUploadTime = now;
        prefs.putLong("last_upload_time", now);
        // Only a dispatch whose last onTrigger was IN_HOMEPAGE moves the homepage time.
        if (trigger == Trigger.IN_HOMEPAGE) {
            lastHomepageUploadTime = now;
        }
        lastResult.succeeded = succeeded;
        lastResult.retry = retry;
        // Counts failures in a row: failure, failure, success gives 1, 2, 0.
        lastResult.failedCount = succeeded ? 0 : lastResult.failedCount + 1;
        // Counted again because a successful upload removed events from the database.
        this.cachedCount = StatsDatabase.getInstance().getEventCount();
        if (error != null) {
            AdUtils.logDebug(SanStatsManager.POLICY_TAG, "upload failed: " + error);
        }
    }
}
