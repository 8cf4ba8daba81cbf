/*
 * Supplies the guide's cancel listener and the report shared by both guide buttons. report builds
 * an ordered map with the session id and, when an ad is given, its ad id and placement id. It then
 * sends the map through StatsHelper and drops any exception.
 */
package app.autodialog;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ad.util.AppContext;
import ads.request.AdItem;
import app.stats.StatsHelper;

/** Closing the no-network guide: reports it. */
public class OfflineDismissAction implements CancelListener {

    public final OfflineGuideDialog dialog;
    public final AdItem ad;
    public final String sessionId;

    public OfflineDismissAction(OfflineGuideDialog dialog, AdItem ad, String sessionId) {
        this.dialog = dialog;
        this.ad = ad;
        this.sessionId = sessionId;
    }

    @Override
    public void onAutoCancel() {
        // Sends Mads_NoNetClose using the application context.
        report(AppContext.context, "Mads_NoNetClose", ad, sessionId);
    }

    static void report(Context context, String event, AdItem ad, String sessionId) {
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("session_id", sessionId);
        if (ad != null) {
            map.put("ad_id", ad.getAdId());
            map.put("placement_id", ad.getPlacementId());
        }
        try {
            StatsHelper.sendEvent(context, event, map);
        } catch (Exception ignored) {
        }
    }
}
