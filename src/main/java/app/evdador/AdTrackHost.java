package app.evdador;

import android.content.Context;

/**
 * The server-to-server tracking of one ad download: the ad's source and placement, its tag, flag
 * and mode, and when the tracking started. seqA and seqB are the obfuscator's counters: seqA
 * starts even and seqB odd, which keeps their callers on the normal path.
 */
public class AdTrackHost {

    public static int seqA;
    public static int seqB = 1;

    public final Context context;
    public final String sourceId;
    public final String placementId;
    public String tag;
    public int flag;
    public int mode;
    public long startTime;

    public AdTrackHost(Context context, String sourceId, String placementId, String tag) {
        this.context = context;
        this.sourceId = sourceId;
        this.placementId = placementId;
        this.tag = tag;
        this.startTime = System.currentTimeMillis();
    }

    public static Context getContext(AdTrackHost host) {
        return host.context;
    }

    public static String getSourceId(AdTrackHost host) {
        return host.sourceId;
    }

    public static String getPlacementId(AdTrackHost host) {
        return host.placementId;
    }

    public static String getTag(AdTrackHost host) {
        return host.tag;
    }
}
