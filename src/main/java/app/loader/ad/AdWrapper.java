/*
 * Pairs an AdUnit with the BaseAd that loaded it and answers availability from both. recordAdShow
 * is the one stateful step: it marks the wrapper shown, bumps per-placement and per-spot show
 * counters in the control manager's PrefStore, reports an AD_Showed stats event, and removes the
 * spot from LoaderCache so BaseAd.load cannot hand the same ad out again.
 */
package app.loader.ad;

import android.content.Context;
import android.text.TextUtils;

import com.brivatix.mads.base.BaseMadsAd;

import java.util.Date;
import java.util.Map;

import app.ads.core.AdUnit;
import ad.loader.LoaderCache;
import app.ad2.AdControlManager;
import app.timed.BaseRecord;
import ad.cache.MadsHelper;
import ad.util.AppContext;
import ad.util.PrefStore;
import ads.stats.StatsReporter;

public class AdWrapper extends BaseRecord {
    public final AdUnit adInfo;
    public BaseAd baseAd;
    public boolean shown;
    public boolean paused;

    public AdWrapper(AdUnit adInfo, BaseAd baseAd) {
        this.adInfo = adInfo;
        this.baseAd = baseAd;
        System.currentTimeMillis();
    }

    public long getBid() {
        // -1 marks a wrapper with no ad; BaseAd.onAdLoaded only copies bids above 0, so this value
        // never reaches the AdUnit.
        return baseAd == null ? -1L : baseAd.getBid();
    }

    public String getPlacementId() {
        return adInfo == null ? "" : adInfo.layer;
    }

    public String getGroupKey() {
        return adInfo == null ? null : adInfo.getLowerName();
    }

    public String getSpotId() {
        return baseAd == null ? "" : baseAd.getSpotId();
    }

    public boolean isFromDb() {
        return baseAd instanceof BaseMadsAd && ((BaseMadsAd)baseAd).isFromDB();
    }

    public boolean isAdReady() {
        return baseAd != null && baseAd.isAdReady();
    }

    /**
     * BaseAd.load prunes cache entries for which this is false, so a shown or unready ad is
     * dropped on the next load.
     */
    public boolean isAvailable() {
        return !this.shown && isAdReady();
    }

    public void recordAdShow() {
        // Set first, so the wrapper reads as unavailable even if a later step throws.
        this.shown = true;
        Context context = AppContext.context;
        AdControlManager controlManager = AdControlManager.getInstance(context);
        String placementId = getPlacementId();
        String groupKey = getGroupKey();
        String message;
        // Without a placement id no counter is written, but the event report and the cache removal
        // below still happen.
        if (TextUtils.isEmpty(placementId)) {
            message = "#recordAdShow failed with empty placementId";
        } else {
            PrefStore prefStore = controlManager.store;
            // Last-show timestamps; with placement p1 and group g the keys are SP_TS_p1 and
            // SS_TS_p1g.
            prefStore.putLong("SP_TS_" + placementId, System.currentTimeMillis());
            prefStore.putLong("SS_TS_" + placementId + groupKey, System.currentTimeMillis());
            // daily show counters per placement and per spot
            String placeDailyKey = controlManager.spCachePrefix + placementId;
            String spotDailyKey = controlManager.ssCachePrefix + placementId + groupKey;
            int placeDailyCount = prefStore.getInt(placeDailyKey, 0) + 1;
            prefStore.putInt(placeDailyKey, placeDailyCount);
            int spotDailyCount = prefStore.getInt(spotDailyKey, 0) + 1;
            prefStore.putInt(spotDailyKey, spotDailyCount);
            // hourly show counters per placement and per spot
            String hourPrefix = "DATA-" + controlManager.hourFormat.format(new Date(System.currentTimeMillis()));
            String placeHourlyKey = hourPrefix + "-SP_C_" + placementId;
            String spotHourlyKey = hourPrefix + "-SS_C_" + placementId + groupKey;
            int placeHourlyCount = prefStore.getInt(placeHourlyKey, 0) + 1;
            prefStore.putInt(placeHourlyKey, placeHourlyCount);
            int spotHourlyCount = prefStore.getInt(spotHourlyKey, 0) + 1;
            prefStore.putInt(spotHourlyKey, spotHourlyCount);
            message = placementId + "_" + groupKey
                    + "#recordAdShow  placeDailyCount = " + placeDailyCount
                    + " placeHourlyCount = " + placeHourlyCount
                    + " spotDailyCount = " + spotDailyCount
                    + " spotHourlyCount = " + spotHourlyCount;
        }
        MadsHelper.logDebug("AC.Recorder", message);
        // Reporting needs the app context; failures in it are only logged and do not stop the
        // cache removal.
        if (context != null) {
            try {
                StatsReporter.onEvent(context, "AD_Showed", StatsReporter.buildAdParams(context, this, "", null));
            } catch (Exception e) {
                MadsHelper.logDebug("Stats.AdFunnel", "reportAdShowed error : " + e.getMessage());
            }
        }
        // Drops this spot's entry from the cache and from that placement's map.
        LoaderCache loaderCache = LoaderCache.getInstance();
        String spotId = getSpotId();
        loaderCache.loaders.remove(spotId);
        Map<String, AdWrapper> placementLoaders = loaderCache.portalLoaders.get(placementId);
        if (placementLoaders != null) {
            placementLoaders.remove(spotId);
        }
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        // With no BaseAd the listener is dropped silently.
        if (baseAd != null) {
            baseAd.setAdActionListener(adActionListener);
        }
    }
}
