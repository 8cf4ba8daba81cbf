/*
 * Builds string-keyed parameter maps for the ad funnel's events and sends each one through
 * onEvent, which also writes it to the debug log. The load-request, load-finish and load-destroy
 * events share strategyParams, so each carries the same loader fields whenever a LoaderManager is
 * given. All maps are LinkedHashMaps, so keys keep the order they were put in. A later put of the
 * same key, including one from an extra map, replaces the earlier value.
 */
package ads.stats;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.util.AppContext;
import app.ads.core.AdError2;
import app.ads.core.AdUnit;
import app.ads2.LoaderManager;
import app.callback.AdUtils;
import app.loader.ad.AdWrapper;
import app.stats.StatsHelper;

/**
 * The placement funnel's stats events (load request, load result, finish, destroy, show, click,
 * errors); every one goes through StatsHelper.sendEvent.
 */
public class StatsReporter {
    private static final String TAG = "Stats.AdFunnel";

    public static final ConcurrentHashMap<String, HashMap<String, String>> eventCache = new ConcurrentHashMap<>();

    /**
     * Sends the event first and then logs it; the map that is logged is the same object that was
     * sent.
     */
    public static void onEvent(Context context, String eventName, HashMap<String, String> params) {
        StatsHelper.sendEvent(context, eventName, params);
        AdUtils.logDebug(TAG, "#onEvent[" + eventName + "] " + params);
    }

    public static void reportEvent(Context context, String eventName, HashMap<String, String> params) {
        onEvent(context, eventName, params);
    }

    /**
     * The ad must not be null, but its adInfo may be, which gives a null ad_id. The extra entries
     * go in last, so an extra key such as "portal" overrides the value set above.
     */
    public static HashMap<String, String> buildAdParams(Context context, AdWrapper ad, String portal, Map<String, String> extra) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("placement_id", ad.getPlacementId());
        params.put("network", ad.getGroupKey());
        params.put("ad_id", ad.adInfo == null ? null : ad.adInfo.identity);
        params.put("spot_id", ad.getSpotId());
        params.put("bid", String.valueOf(ad.getBid()));
        params.put("from_db", ad.isFromDb() ? "1" : "0");
        params.put("portal", portal);
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    public static void reportLoadResult(LoaderManager strategy, AdWrapper ad, int result, HashMap<String, String> extra) {
        HashMap<String, String> params = strategyParams(strategy, ad, result, extra);
        onEvent(AppContext.context, "AD_RequestHandle", params);
    }

    public static void reportLoadFinish(LoaderManager strategy, int result, AdWrapper ad, HashMap<String, String> extra) {
        onEvent(AppContext.context, "AD_LoadFinish", strategyParams(strategy, ad, result, extra));
    }

    public static void reportLoadDestroy(LoaderManager strategy) {
        // Passes no ad and a result of -1, so the map holds "result" = "-1" plus the strategy
        // fields, or only "result" when the strategy is null.
        onEvent(AppContext.context, "AD_LoadDestroy", strategyParams(strategy, null, -1, null));
    }

    public static void reportAdEvent(Context context, AdUnit unit, String action, AdError2 error) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("placement_id", unit.layer);
        params.put("ad_id", unit.identity);
        params.put("network", unit.getLowerName());
        params.put("action", action);
        // Milliseconds from the unit's startTime to now.
        params.put("duration", String.valueOf(System.currentTimeMillis() - unit.startTime));
        // Without an error, error_code and error_msg are still present as keys, with null values.
        params.put("error_code", error == null ? null : String.valueOf(error.code));
        params.put("error_msg", error == null ? null : error.getMessage());
        onEvent(context, "AD_NetworkLoad", params);
    }

    public static void reportError(Context context, String placementId, String spotId, Throwable error) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("placement_id", placementId);
        params.put("spot_id", spotId);
        params.put("err_stack", getStackTrace(error));
        onEvent(context, "ERR_AdCallbackException", params);
    }

    /**
     * Android's Log.getStackTraceString gives an empty string for a null throwable.
     */
    public static String getStackTrace(Throwable error) {
        return Log.getStackTraceString(error);
    }

    private static HashMap<String, String> strategyParams(LoaderManager strategy, AdWrapper ad, int result, HashMap<String, String> extra) {
        HashMap<String, String> params = new LinkedHashMap<>();
        // The clock is read once, so et and duration agree: with batchStartTime 1000 and now 1750,
        // st is "1000", et is "1750" and duration is "750".
        long now = System.currentTimeMillis();
        params.put("result", String.valueOf(result));
        if (strategy != null) {
            params.put("pid", strategy.posId);
            params.put("rid", strategy.loaderId);
            params.put("st", String.valueOf(strategy.batchStartTime));
            params.put("et", String.valueOf(now));
            params.put("duration", String.valueOf(now - strategy.batchStartTime));
            params.put("layers", strategy.toJson());
        }
        // winner and placement_id appear only when an ad is given.
        if (ad != null) {
            params.put("winner", ad.getGroupKey());
            params.put("placement_id", ad.getPlacementId());
        }
        // Applied last, so an extra "result" or "pid" replaces the value computed above.
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }
}
