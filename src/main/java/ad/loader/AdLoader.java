/*
 * Base class for one ad placement: it resolves a possibly remapped placement id, gets a
 * per-placement session state shared through LoaderRegistry, and runs a load through it after
 * checking the ad format and SDK initialization. Load results reach the caller's AdSourceListener
 * through a lazily built load callback. Show, click, dismiss and reward events pass through a
 * wrapper listener that reports stats before forwarding to delegateCallback. A subclass supplies
 * the ad format through getAdFormat. destroy drops pending handler messages, fails the session
 * state and releases the registry entry.
 */
package ad.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.callback.AdUtils;
import ads.stats.StatsReporter;
import app.ads.core.AdConfig;
import app.ads.core.AdError2;
import app.ads.core.BannerSize;
import app.loader.ad.AdActionListener;
import app.loader.ad.AdLoadListener;
import app.loader.ad.AdSourceListener;
import app.loader.ad.AdWrapper;
import app.ads.device.DeviceUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class AdLoader {
    public String placementId;
    public Context context;
    public Map<String, String> extras;

    public AdConfig adFormat;

    public BannerSize adOptions;

    public Handler handler;

    public AdLoadListener loadCallback;
    public AdActionListener delegateCallback;
    public AdActionListener eventCallback;

    /**
     * Session state shared by loaders of the same placement id; load looks it up or creates it,
     * and it holds the in-progress flag.
     */
    public AdSessionState loaderManager;

    /**
     * Ad currently picked for this loader; getCacheStore refreshes it when missing or no longer
     * available, and the event callback reads it for stats.
     */
    public AdWrapper cacheStore;

    public AdSourceListener listener;

    /**
     * startLoad or preload sets this before calling load; fail reports stats only for START_LOAD
     * and START_LOAD_IN_TIME.
     */
    public LoadStrategy loadMode = LoadStrategy.DEFAULT;

    public AdLoader(Context context, String placementId, Map<String, String> extras) {
        this.context = context.getApplicationContext();

        // "ad_ids_config" is read as a JSON object mapping original placement ids to replacement
        // ids. An empty config, a parse error or a missing entry keeps the given id, e.g.
        // {"a":"b"} turns "a" into "b" while "c" stays "c".
        String idsMapStr = AdUtils.getStringConfigOrEmpty(this.context, "ad_ids_config");
        String retargetAdId = placementId;
        if (!TextUtils.isEmpty(idsMapStr)) {
            try {
                retargetAdId = new JSONObject(idsMapStr).optString(placementId, placementId);
            } catch (Exception e) {
                // ignore
            }
        }
        AdUtils.logInfo("SANAd", "#getRetargetAdId originAdId = " + placementId + " retargetAdId = " + retargetAdId);

        this.placementId = retargetAdId;
        this.extras = extras;

        // Main-thread handler; message code 1 marks the session load as failed with reason
        // "callbackInTime".
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (loaderManager != null) {
                        loaderManager.onLoadFailed("callbackInTime");
                    }
                }
            }
        };
    }


    /**
     * Clearing listener and eventCallback stops further deliveries through them. Removing all
     * handler messages keeps a queued code-1 message from failing the session after destroy. The
     * handler field is null afterwards.
     */
    public void destroy() {
        context = null;
        listener = null;
        eventCallback = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;

        if (loaderManager != null) {
            loaderManager.onLoadFailed("onDestroy");
        }

        LoaderRegistry.releaseLoader(placementId, true);
    }

    /**
     * Marks the load as an explicit start, so its failures are reported in stats, then loads with
     * fromCache false.
     */
    public void startLoad() {
        this.loadMode = LoadStrategy.START_LOAD;
        load(false);
    }

    /**
     * Same as startLoad but in preload mode, whose failures fail does not report.
     */
    public void preload() {
        this.loadMode = LoadStrategy.PRELOAD;
        load(false);
    }

    /**
     * Copies this loader's format, strategy, callback, size and extras into the shared session
     * state right before starting it. A session reused by several loaders of one placement
     * therefore carries the values of the latest caller.
     */
    public void doLoad(boolean fromCache) {
        loaderManager.config = getAdFormat();
        loaderManager.setLoadState(loadMode);
        loaderManager.callback = getLoadCallback(fromCache);
        loaderManager.adSize = adOptions;
        loaderManager.extraParams = extras;
        loaderManager.startPlacementLoad();
    }

    public void load(boolean fromCache) {

        // Reuses a live session for this placement from LoaderRegistry's weak references. If there
        // is none or it was collected, creates a header-bid or simple manager according to
        // DeviceUtils.headerBidEnabled and registers it.
        if (loaderManager == null) {
            Context loaderContext = context;
            String loaderKey = placementId;
            Map<String, WeakReference<AdSessionState>> references = LoaderRegistry.loaderRefs;
            WeakReference<AdSessionState> reference = references.get(loaderKey);
            loaderManager = reference != null ? reference.get() : null;
            if (loaderManager == null) {
                loaderManager = DeviceUtils.headerBidEnabled ?
                        new HeaderBidLoaderManager(loaderContext, loaderKey) :
                        new SimpleLoaderManager(loaderContext, loaderKey);
                references.put(loaderKey, new WeakReference<>(loaderManager));
            }
        }

        if (loaderManager == null) {
            AdUtils.logDebug("SANAd", String.format("%s failed with AdLoaderManager = null, pls check Context or placementId", placementId));
            fail(-2, "no loader manager", AdError2.INVALID_PARAM);
            return;
        }

        // adFormat is cached after the first getAdFormat call; a subclass returning null fails the
        // load as an invalid parameter.
        if (adFormat == null) {
            adFormat = getAdFormat();
        }

        if (adFormat == null) {
            AdUtils.logDebug("SANAd", String.format("%s failed with mAdFormat = null, pls check the DOC to use correct API", placementId));
            fail(-2, "no ad format", AdError2.INVALID_PARAM);
            return;
        }

        if (!DeviceUtils.isSdkInitialized()) {
            Log.i("SAN.Info", "message");
            fail(-2, "San SDK not initialized!", new AdError2(2003, "San SDK not initialized!"));
            return;
        }
        // Checking and setting strategyStarted under the session's lock lets only one load per
        // placement start. A second caller still updates the load state, then gets a LOADING
        // failure with code -1.
        synchronized (loaderManager) {
            // a load for this placement is already running
            if (loaderManager.strategyStarted.get()) {
                loaderManager.setLoadState(loadMode);
                AdUtils.logDebug("SANAd", String.format("%s failed with multi load on same time, its loading , pls wait for callback", placementId));
                fail(-1, "is loading", AdError2.LOADING);
                return;
            }
            loaderManager.strategyStarted.set(true);
        }

        doLoad(fromCache);
    }

    /**
     * Notifies the current listener at most once, then clears it so later failures are not
     * delivered to it.
     */
    public final void fail(int code, String reason, AdError2 error) {
        AdSourceListener listener = this.listener;
        if (listener != null) {
            listener.onAdLoadFailed(error);
        }
        this.listener = null;

        //上报监测
        if (loadMode == LoadStrategy.START_LOAD || loadMode == LoadStrategy.START_LOAD_IN_TIME) {
            // Only explicit start loads are reported; preload and default-mode failures are not.
            // The reason is attached as failed_reason only when non-empty.
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(reason)) {
                map.put("failed_reason", reason);
            }
            StatsReporter.reportLoadResult(null, null, code, map);
        }
    }

    /**
     * Get the {@link AdConfig}. Needs to be implemented by subclasses.
     *
     * @return A {@link AdConfig} representing the ad format.
     */
    public abstract AdConfig getAdFormat();

    /**
     * Built once and kept. Each handler reports stats using the loader's current context and
     * cached ad, then forwards to delegateCallback if set. Stats errors are caught and logged, so
     * forwarding still happens.
     */
    public AdActionListener getEventCallback() {
        if (eventCallback == null) {
            eventCallback = new AdActionListener() {
                @Override
                public void onAdClicked() {
                    Context context = AdLoader.this.context;
                    AdWrapper cacheStore = AdLoader.this.cacheStore;
                    if (context != null && cacheStore != null) {
                        try {
                            // The flag stored on the ad limits click reporting to one per ad: the
                            // first click sets it and reports AD_Clicked, while a second click on
                            // the same ad only forwards.
                            boolean hasStatsClickEvent = cacheStore.getBooleanExtra("has_stats_click_event", false);
                            AdUtils.logDebug("Stats.AdFunnel", "AD_Clicked: hasStatsClickEvent = " + hasStatsClickEvent);
                            if (!hasStatsClickEvent) {
                                HashMap<String, String> params = StatsReporter.buildAdParams(context, cacheStore, "", null);
                                cacheStore.putExtra("has_stats_click_event", Boolean.TRUE);
                                StatsReporter.reportEvent(context, "AD_Clicked", params);
                            }
                        } catch (Exception e) {
                            AdUtils.logDebug("Stats.AdFunnel", "reportAdClicked error : " + e.getMessage());
                        }
                    }
                    AdActionListener callback = delegateCallback;
                    if (callback != null) {
                        callback.onAdClicked();
                    }
                }

                @Override
                public void onAdShown() {
                    Context context = AdLoader.this.context;
                    AdWrapper cacheStore = AdLoader.this.cacheStore;
                    if (context != null && cacheStore != null) {
                        try {
                            // Shows are reported on every call, with no once-per-ad flag.
                            StatsReporter.reportEvent(context, "AD_ShowedEXS", StatsReporter.buildAdParams(context, cacheStore, "", null));
                        } catch (Exception e) {
                            AdUtils.logDebug("Stats.AdFunnel", "reportAdShowedEXS error : " + e.getMessage());
                        }
                    }
                    AdActionListener callback = delegateCallback;
                    if (callback != null) {
                        callback.onAdShown();
                    }
                }

                @Override
                public void onAdShowFailed(AdError2 adError) {
                    AdActionListener callback = delegateCallback;
                    if (callback != null) {
                        callback.onAdShowFailed(adError);
                    }
                }

                @Override
                public void onAdDismissed(boolean isRewarded) {
                    AdActionListener callback = delegateCallback;
                    if (callback == null) {
                        callback = null;
                    }
                    // Dismissal releases this placement's registry entry before forwarding to the
                    // delegate.
                    LoaderRegistry.releaseLoader(placementId, true);
                    if (callback != null) {
                        callback.onAdDismissed(isRewarded);
                    }
                }

                @Override
                public void onVideoComplete() {
                    // The reward event is reported only for rewarded ads; other formats just
                    // forward completion.
                    if (adFormat == AdConfig.REWARDED_AD) {
                        Context context = AdLoader.this.context;
                        AdWrapper cacheStore = AdLoader.this.cacheStore;
                        if (context != null && cacheStore != null) {
                            try {
                                StatsReporter.reportEvent(context, "AD_RewardedEX", StatsReporter.buildAdParams(context, cacheStore, "", null));
                            } catch (Exception e) {
                                AdUtils.logDebug("Stats.AdFunnel", "reportAdRewarded error : " + e.getMessage());
                            }
                        }
                    }
                    AdActionListener callback = delegateCallback;
                    if (callback != null) {
                        callback.onVideoComplete();
                    }
                }
            };
        }
        return eventCallback;
    }

    /**
     * Built once on first call and reused. Success hands this loader to the listener, and an error
     * forwards its AdError2; both read the listener field at callback time, so a listener cleared
     * by fail gets nothing.
     */
    public AdLoadListener getLoadCallback(boolean isCache) {
        if (loadCallback == null) {
            loadCallback = new AdLoadListener() {
                @Override
                public void onInnerSuccess(AdWrapper ad) {
                    AdSourceListener listener = AdLoader.this.listener;
                    if (listener != null) {
                        listener.onAdLoaded(AdLoader.this);
                    }
                }

                @Override
                public void onInnerError(AdError2 error) {
                    AdSourceListener listener = AdLoader.this.listener;
                    if (listener != null) {
                        listener.onAdLoadFailed(error);
                    }
                }
            };
        }
        return loadCallback;
    }

    public boolean hasCachedAd() {
        return getCacheStore() != null;
    }

    /**
     * Replaces a missing or unavailable ad with LoaderCache's best candidate for the placement;
     * hasCachedAd is true whenever this returns non-null.
     */
    public AdWrapper getCacheStore() {
        if (cacheStore == null || !cacheStore.isAvailable()) {
            cacheStore = LoaderCache.getInstance().findBestLoader(placementId);
        }
        return cacheStore;
    }
}
