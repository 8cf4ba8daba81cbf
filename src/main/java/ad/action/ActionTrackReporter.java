/*
 * Handles the result of an action-tracking report. The boolean passed in is true when the report
 * failed, and in that case an offline ad is stored in the ad cache database together with its
 * tracking URLs. A "Mads_Action" stats event carrying the ad's fields and the outcome is sent for
 * every call, whether the report succeeded or failed.
 */
package ad.action;

import ad.cache.AdCacheDatabase;
import ads.request.AdItem;
import ads.stats.MadsStats;
import app.evdador.AttributionManager;
import app.callback.AdUtils;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import ad.util.AppContext;

public final class ActionTrackReporter implements AttributionManager.ReportCallback {

    /**
     * Supplies the ad, plus the source type and effect type that are copied into the stats event.
     */
    public final AdWrapper wrapper;
    /**
     * Stored with the ad only when the report failed and the ad is offline.
     */
    public final List trackUrls;

    public ActionTrackReporter(AdWrapper wrapper, List trackUrls){
        this.wrapper = wrapper;
        this.trackUrls = trackUrls;
    }

    @Override
    public void onResult(boolean report) {
        // 接口上报结果的处理
        AdWrapper w = wrapper;
        List list = trackUrls;
        // 上报结束后, 打印log
        AdUtils.logDebug("AD.ActionUtils", "report Action Tracker isMainThread : " + AdUtils.isMainThread());
        if (report) { // report failure
            if (w.ad.isOffline()) {
                AdUtils.logDebug("AD.ActionUtils", "ReportFailure: insertTrackUrls:" + w.ad.getPlacementId() + "|" + w.ad.getTrackId());

                // This insert is outside the try below, so an exception from the database is not
                // caught by this method.
                AdCacheDatabase.getInstance().insertAdWithUrls(w.ad, list);
            }
        }
        // Inverts the failure flag into a success code: report false gives "1", report true gives
        // "0".
        int result = !report ? 1 : 0;
        AdItem ad = w.ad;
        String sourceType = w.sourceType;
        int effectType = w.effectType;
        HashMap<String, Long> timeCache = MadsStats.timeCache;
        // Exceptions raised while building or sending the event are logged as warnings and not
        // rethrown.
        try {
            // 构建键值对集合准备上报
            HashMap<String, String> eventValue = new LinkedHashMap<>();
            eventValue.put("", ad.getTrackId());
            eventValue.put("result", "" + result);
            eventValue.put("placement_id", ad.getPlacementId());
            eventValue.put("creative_id", ad.getCreativeId());
            eventValue.put("", "" + ad.getSortIndex());
            eventValue.put("did", "" + ad.getDid());
            eventValue.put("sourcetype", sourceType);
            eventValue.put("effect_type", "" + effectType);
            eventValue.put("offline", ad.isOffline() ? "1" : "0");
            eventValue.put("", ad.getExtraKey());
            eventValue.put("", ad.getExtraValue());
            eventValue.put("ad_cache", "" + ad.getAdCache());
            // 上报
            MadsStats.reportEvent(AppContext.context, "Mads_Action", eventValue);
        } catch (Exception e) {
            AdUtils.warnLog("Stats.Mads", "statsMadsAction error : " + e.toString());
        }

    }
}
