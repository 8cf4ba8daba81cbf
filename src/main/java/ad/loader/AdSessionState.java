/*
 * Runs the load of one ad placement. startPlacementLoad finds or builds a LoaderManager strategy
 * that is shared per placement, checks caps and pacing, records load counters and calls loadNext.
 * loadNext and loadAll pick AdUnit items, and doLoadItem builds a BaseAd loader by reflection and
 * runs its load on TaskExecutor. triggerOnSpotCallback either starts further items or runs a
 * single finish block that reports stats and may tear down the strategy. Results reach the
 * listener as onInnerSuccess with the best cached AdWrapper, or as onInnerError. Callbacks arrive
 * from background tasks, so the main paths lock on the session and several flags are
 * AtomicBooleans.
 */
package ad.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ad.util.AppContext;
import ad.util.AppInfoUtils;
import ad.util.PrefStore;

import app.ad2.AdControlConfig;
import app.ad2.AdControlManager;
import app.ads.core.AdConfig;
import app.ads.core.AdError2;
import app.ads.core.AdUnit;
import app.ads.core.BackgroundTask;
import app.ads.core.BannerSize;
import app.ads.core.TaskExecutor;
import app.ads.device.DeviceUtils;
import app.ads2.AdLoaderRegistry;
import app.ads2.LayerAdLoader;
import app.ads2.LoaderManager;
import app.callback.AdUtils;
import app.loader.ad.AdLoadListener;
import app.loader.ad.AdWrapper;
import app.loader.ad.BaseAd;
import app.util.MathUtils;

import ad.cache.MadsHelper;

import ads.stats.StatsReporter;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.stats.SanEventTask;

/**
 * Abstract base. isStrictSerial returns false here, so loadNext always reaches loadAll unless a
 * subclass overrides that hook.
 */
public abstract class AdSessionState {
    /**
     * Byte table that doLoadItem reads to build the class name of the loader constructor's first
     * parameter type.
     */
    public static final byte[] keyBytes = {127, 119, -60, -90, 21, -2, 22, 5, 2, 3, -46, 61, 20, 7, 14, -7, 17, 14, -62, 29,
            52, 7, 14, -7, 27, 4};
    public String placementId;
    /**
     * START_LOAD and START_LOAD_IN_TIME let tryStartLoad answer from a cached ad, and they make
     * triggerOnSpotCallback report a load result. setLoadState also pushes this value into the
     * strategy's priority.
     */
    public LoadStrategy loadState = LoadStrategy.DEFAULT;
    public AdConfig config;
    public BannerSize adSize;
    public Map<String, String> extraParams;
    public AdLoadListener listener;

    /**
     * Null until startPlacementLoad adopts an entry of LayerAdLoader.loaders or builds a new one.
     * triggerOnSpotCallback sets it back to null when it tears the session down.
     */
    public LoaderManager strategy;

    /**
     * Refreshed by getCachedAd whenever it is null or no longer available. Its paused flag records
     * whether notifyAdLoaded was called with isCache true.
     */
    public AdWrapper cachedAd;
    /**
     * Set by the first loadNext that finds it zero. Used only for the elapsed times in
     * doLoadItem's log lines.
     */
    public long startTime;
    /**
     * Time of the last spot callback that started further items. triggerOnSpotCallback drops
     * callbacks that arrive within 50 ms of it.
     */
    public long lastSpotTime = 0;
    public final Context context;
    /**
     * Kept apart from listener. triggerOnSpotCallback posts a NotifyTask to it only while
     * isInitialized is false.
     */
    public AdLoadListener callback;
    /**
     * Set by triggerOnSpotCallback just before it calls onDestroy. A later onLoadFailed then
     * destroys again instead of reporting.
     */
    public boolean finished;
    /**
     * Flipped once by compareAndSet in triggerOnSpotCallback, so the finish block runs only once
     * per load. loadAll and onLoadFailed stop early once it is set.
     */
    public final AtomicBoolean hasFinishedLoad = new AtomicBoolean(false);
    /**
     * While false, onDestroy only records pendingDestroy and returns.
     */
    public final AtomicBoolean isInitialized = new AtomicBoolean(false);
    public final AtomicBoolean pendingDestroy = new AtomicBoolean(false);
    /**
     * Consumed by tryStartLoad's compareAndSet. Only the first call after resetState reorders the
     * items and reports the result with isCache true.
     */
    public final AtomicBoolean isFirstLoad = new AtomicBoolean(true);
    public AtomicBoolean strategyStarted = new AtomicBoolean(false);

    public AdSessionState(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /**
     * While isInitialized is false this only sets pendingDestroy, and the listeners stay attached.
     * Otherwise it reports the destroy of an exhausted strategy, drops both listeners and resets
     * all flags. strategy itself stays set.
     */
    public void onDestroy() {
        AdUtils.logDebug("BaseAdLoaderManager", String.format("%s #onDestroy called", getDebugId()));
        if (!isInitialized.get()) {
            pendingDestroy.set(true);
            return;
        }
        if (strategy != null && strategy.isExhausted()) {
            // Pending items are merged into items before the destroy is reported.
            strategy.movePendingToItems();
            StatsReporter.reportLoadDestroy(strategy);
        }
        listener = null;
        callback = null;
        resetState();
        AdUtils.logDebug("BaseAdLoaderManager", String.format("%s #onDestroy executed", getDebugId()));
    }

    /**
     * Reports success if any pending or active item has filled, and LOAD_FAILED with the payload
     * otherwise. A finished session is destroyed instead. Once hasFinishedLoad is set, the call
     * does nothing.
     */
    public void onLoadFailed(String payload) {
        if (finished) {
            onDestroy();
            return;
        }
        if (hasFinishedLoad.get()) {
            return;
        }
        boolean hasFilledItem;
        synchronized (this) {
            // Without a strategy the cached ad decides the result.
            hasFilledItem = true;
            if (strategy != null) {
                hasFilledItem = false;
                for (AdUnit item : strategy.pendingItems) {
                    if (item != null && item.hasFilled()) {
                        hasFilledItem = true;
                        break;
                    }
                }
                if (!hasFilledItem) {
                    for (AdUnit item : strategy.items) {
                        if (item != null && item.hasFilled()) {
                            hasFilledItem = true;
                            break;
                        }
                    }
                }
            }
        }
        if (hasFilledItem) {
            // Even with a filled item, notifyAdLoaded still reports NO_FILL if getCachedAd finds
            // nothing.
            notifyAdLoaded(false);
            return;
        } else {
            onAdLoadError(new AdError2(AdError2.LOAD_FAILED.code, payload));
            return;
        }
    }

    /**
     * Returns true when a cached ad was delivered in place of a load. That needs continueLoad
     * false, a START_LOAD or START_LOAD_IN_TIME loadState, and a non-null getCachedAd. isFirstLoad
     * is consumed even when this returns false.
     */
    public final boolean tryStartLoad(boolean continueLoad) {
        // Runs before the other checks, so a first call that returns false still uses up the
        // first-load flag. A later cache hit is then reported with isCache false.
        boolean firstLoad = this.isFirstLoad.compareAndSet(true, false);
        if (!continueLoad && (loadState == LoadStrategy.START_LOAD || loadState == LoadStrategy.START_LOAD_IN_TIME)
                && getCachedAd() != null) {
            if (strategy != null) {
                if (firstLoad) {
                    // Marks the cached ad's spot as hit and moves it to the front of the items.
                    String spotId = cachedAd.getSpotId();
                    // Pending items are merged first, so the search for the cached spot covers
                    // them too.
                    strategy.movePendingToItems();
                    Iterator<AdUnit> iterator = strategy.items.iterator();
                    synchronized (strategy.items) {
                        AdUnit hitItem = null;
                        while (iterator.hasNext()) {
                            AdUnit item = iterator.next();
                            if (TextUtils.equals(spotId, item.identity)) {
                                if (item.isIdle()) {
                                    // An idle hit item takes the strategy's current batchId before
                                    // its state changes.
                                    item.batchId = strategy.batchId;
                                }
                                // Uses the same state 2 that triggerOnSpotCallback sets when it
                                // gets an ad.
                                item.updateState(2, null, true);
                                iterator.remove();
                                hitItem = item;
                                break;
                            }
                        }
                        if (hitItem != null) {
                            // Moves the hit item to the front of items.
                            strategy.items.add(0, hitItem);
                        }
                    }
                }
                // The whole strategy takes state 2 on every cache hit, not only the first one.
                strategy.setState(2);
            }
            // firstLoad becomes the ad's paused flag. triggerOnSpotCallback logs such a result as
            // a FastReturn and skips the destroy report for it.
            notifyAdLoaded(firstLoad);
            return true;
        }
        return false;
    }

    // Throws when the placement is capped or still inside its loading or showing interval.
    public void checkPacing() throws AdError2 {
        // Stays true unless loading is out of pacing and the showing interval has also passed. For
        // example, a loadingInterval of 30000 with the last load 10000 ms ago skips the show check
        // and throws PLACEMENT_IN_PACING.
        boolean inPacing = true;
        // The cap is checked first, so a capped placement reports PLACEMENT_OUT_OF_CAP even while
        // in pacing. strategy must be non-null here.
        if (MadsHelper.isPlaceOutOfCap(context, strategy.posId, true)) {
            throw AdError2.PLACEMENT_OUT_OF_CAP;
        }
        String posId = strategy.posId;
        AdControlManager loadManager = AdControlManager.getInstance(context);
        String loadKey = "LP_TS_" + posId;
        // The last load time comes from the in-memory counters map, written as LP_TS_ by
        // startPlacementLoad. A missing key reads as 0.
        long lastLoadTime = loadManager.counters.containsKey(loadKey) ? loadManager.counters.get(loadKey).longValue() : 0L;
        AdControlManager loadConfigManager = AdControlManager.getInstance(context);
        AdControlConfig loadConfig;
        long loadingInterval;
        if (loadConfigManager.controlConfigs.containsKey(posId) && (loadConfig = loadConfigManager.controlConfigs.get(posId)) != null) {
            loadingInterval = loadConfig.placeLoadingInterval;
        } else {
            loadingInterval = 0L;
        }
        long diffLoadDuration = System.currentTimeMillis() - lastLoadTime;
        // An interval of 0 or less turns this check off. For example, an interval of 5000 with a
        // diff of 7000 gives false.
        boolean loadingInPacing = loadingInterval > 0L && diffLoadDuration < loadingInterval;
        MadsHelper.logDebug("AC.Pacing", posId + "#isPlacementInPacing isLoadingInPacing = " + loadingInPacing
                + " loadingInterval = " + loadingInterval + " diffLoadDuration = " + diffLoadDuration);
        if (!loadingInPacing) {
            AdControlManager showManager = AdControlManager.getInstance(context);
            String showKey = "SP_TS_" + posId;
            // Unlike the load time, the show time is read from the persistent store. With no
            // stored value the diff equals currentTimeMillis.
            long lastShowTime = showManager.store.getLong(showKey, 0L);
            AdControlManager showConfigManager = AdControlManager.getInstance(context);
            AdControlConfig showConfig;
            long showingInterval;
            if (showConfigManager.controlConfigs.containsKey(posId) && (showConfig = showConfigManager.controlConfigs.get(posId)) != null) {
                showingInterval = showConfig.placeShowingInterval;
            } else {
                showingInterval = 0L;
            }
            long diffShowingDuration = System.currentTimeMillis() - lastShowTime;
            // For example, a showingInterval of 60000 with the last show 20000 ms ago keeps
            // inPacing true, and the method throws.
            if (showingInterval <= 0L || System.currentTimeMillis() - lastShowTime >= showingInterval) {
                inPacing = false;
            }
            MadsHelper.logDebug("AC.Pacing", posId + "#isPlacementInPacing isLoadingInPacing = false isHourlyInPacing = " + inPacing
                    + " showingInterval = " + showingInterval + " diffShowingDuration = " + diffShowingDuration);
        }
        if (inPacing) {
            throw AdError2.PLACEMENT_IN_PACING;
        }
    }

    /**
     * Does nothing without a strategy or after the load has finished. loadNext passes isTimerTask
     * true, which skips the all-finished check and asks findNextItems for timer items. A non-timer
     * call with every item finished reports the result directly.
     */
    public void loadAll(boolean isTimerTask) {
        synchronized (this) {
            if (!(strategy == null || hasFinishedLoad.get())) {
                if (isTimerTask || !isAllItemsFinished()) {
                    // A valid anchor means continueLoad is true, which turns off the cached
                    // shortcut.
                    if (!tryStartLoad(strategy.hasValidAnchor())) {
                        List<AdUnit> items = strategy.findNextItems(isTimerTask);
                        // A single item that has already filled ends the load at once, without
                        // starting anything.
                        if (items.size() == 1 && items.get(0).hasFilled()) {
                            strategy.setState(2);
                            AdUtils.logDebug("BaseAdLoaderManager", String.format("%s #dirty finished with %s", getDebugId(), items.get(0)));
                            notifyAdLoaded(false);
                            return;
                        }
                        boolean hasLoadResult = false;
                        // Every returned item is tried with no short circuit, so all eligible
                        // items start in the same pass.
                        for (AdUnit item : items) {
                            if (doLoadItem(item)) {
                                hasLoadResult = true;
                            }
                        }
                        // With nothing started and every item finished, the result is reported
                        // now. Otherwise the spot callbacks drive the next step.
                        if (!hasLoadResult && isAllItemsFinished()) {
                            notifyAdLoaded(false);
                            return;
                        }
                        return;
                    }
                    return;
                }
                notifyAdLoaded(false);
            }
        }
    }

    /**
     * Without a listener the error is only logged.
     */
    public void onAdLoadError(AdError2 error) {
        AdUtils.logDebug("BaseAdLoaderManager", String.format("%s #onAdLoadError %s", getDebugId(), error));
        if (listener != null) {
            listener.onInnerError(error);
        }
    }

    /**
     * True with no strategy, or with an empty or filled strategy. Otherwise it is false while any
     * pending or active item is idle or not filled. For example, one item still loading (not idle,
     * not filled) gives false.
     */
    public boolean isAllItemsFinished() {
        if (strategy == null) {
            return true;
        }
        if (strategy.isEmpty() || strategy.isFilled()) {
            return true;
        }
        boolean result = false;
        for (AdUnit item : strategy.pendingItems) {
            if (item != null && (item.isIdle() || !item.isFilled())) {
                result = true;
                break;
            }
        }
        if (result) {
            return false;
        }
        for (AdUnit item : strategy.items) {
            if (item != null && (item.isIdle() || !item.isFilled())) {
                result = true;
                break;
            }
        }
        if (result) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when a loader task was queued. A null or non-idle item is skipped
     * silently. Cap, pacing and header-bidding readiness are checked in that order, and each one
     * sets its own state and reports onLoadError.
     */
    public boolean doLoadItem(final AdUnit item) {
        if (strategy == null || item == null || !item.isIdle()) {
            return false;
        }
        if (MadsHelper.isSpotOutOfCap(context, item.layer, item.getLowerName(), true)) {
            item.setState(7);
            if (listener != null) {
                listener.onLoadError(item, AdError2.SPOT_OUT_OF_CAP);
            }
            return false;
        } else if (MadsHelper.isSpotInPacing(context, placementId, item.getLowerName())) {
            item.setState(6);
            if (listener != null) {
                listener.onLoadError(item, AdError2.SPOT_IN_PACING);
            }
            return false;
        } else if (item.isHeaderBidding && !item.isReady()) {
            item.setState(5);
            if (listener != null) {
                listener.onLoadError(item, AdError2.NOT_READY);
            }
            return false;
        } else {
            final AdConfig adConfig = strategy.config;
            // sourceTag is resolved lazily from AdLoaderRegistry. The key is the item name
            // followed by the config typeKey, lower-cased. For example, name Mads with typeKey
            // Banner gives the key madsbanner.
            if (TextUtils.isEmpty(item.sourceTag)) {
                item.sourceTag = AdLoaderRegistry.loaderClasses.get(
                        MathUtils.newBuilder(item.name).append(adConfig.typeKey).toString().toLowerCase(Locale.US));
            }
            item.adType = adConfig;
            final String className = item.sourceTag;
            final String spotId = item.identity;
            BaseAd mediationLoader;
            try {
                // A null sourceTag makes Class.forName throw a NullPointerException, which the
                // catch below turns into NOT_SUPPORT.
                Class<?> loaderClass = Class.forName(className);
                Class[] parameterTypes = new Class[2];
                // Resolves the constructor's first parameter type from the encoded table.
                byte[] table = AdSessionState.keyBytes;
                byte base = (byte) (table[5] + 1);
                byte next = (byte) (base + 1);
                int length = 23 - (byte) next * 2;
                int index = base + 4;
                int value = next * 4 + 97;
                byte[] chars = new byte[length];
                int pos = 0;
                // Fills chars one byte per step. Each value is the previous value plus a keyBytes
                // entry minus 8, and the class is resolved once length bytes are written.
                while (true) {
                    index++;
                    chars[pos] = (byte) value;
                    if (++pos == length) {
                        parameterTypes[0] = Class.forName(new String(chars, 0));
                        parameterTypes[1] = String.class;
                        // Looks for a constructor taking that type and a String. setAccessible
                        // lets a non-public one be used, and it is called with context and spotId.
                        Constructor<?> declaredConstructor = loaderClass.getDeclaredConstructor(parameterTypes);
                        declaredConstructor.setAccessible(true);
                        mediationLoader = (BaseAd) declaredConstructor.newInstance(context, spotId);
                        break;
                    }
                    value = value + table[index] - 8;
                }
            } catch (Exception e) {
                AdUtils.logError("BaseAdLoaderManager", "createMediationLoader " + e);
                mediationLoader = null;
            }
            // NOT_SUPPORT path: the item takes state 3, an AD_NotSupport event is sent unless the
            // forbidden_stats_result config is true, and then the listener gets the error.
            if (mediationLoader == null) {
                AdUtils.logDebug("BaseAdLoaderManager", String.format("%s NONSUPPORT, cannot create a correct mediation", item.getLogKey()));
                item.setState(3);
                Context statsContext = context;
                AdError2 error = AdError2.NOT_SUPPORT;
                ConcurrentHashMap<String, HashMap<String, String>> eventCache = StatsReporter.eventCache;
                if (statsContext != null && !AdUtils.getBoolConfig(AppContext.context, "forbidden_stats_result", false)) {
                    try {
                        HashMap map = new LinkedHashMap<>();
                        map.put("group_id", item.layer);
                        map.put("ad_id", item.getLowerName() + "_" + item.identity);
                        map.put("failed_msg", error == null ? null : "" + error.code);
                        map.put("ad_type", item.getAdTypeName());
                        map.put("is_from_gp", DeviceUtils.getInstallSource());
                        StatsReporter.onEvent(statsContext, "AD_NotSupport", map);
                    } catch (Exception e) {
                        MathUtils.logException(e, MathUtils.newBuilder("collectAdNotSupport error : e "), "Stats.AdFunnel");
                    }
                }
                if (listener != null) {
                    listener.onLoadError(item, error);
                }
                return false;
            }
            // The loader reports spot results to the session's own listener.
            mediationLoader.setAdLoadListener(listener);
            item.adSize = adSize;
            // The state is set before the task is queued, so the item is no longer idle and a
            // second pass cannot start it again.
            item.setState(1);
            item.extras = extraParams;
            AdUtils.logDebug("BaseAdLoaderManager", String.format("%s#doLoadItem with %s on [%s]", item.getLogKey(), className, System.currentTimeMillis() - startTime));
            final BaseAd loader = mediationLoader;
            // Counters and the load run on a background task queued with priority 4.
            TaskExecutor.getInstance().execute(new BackgroundTask() {
                @Override
                public void doWork() {
                    AdUtils.logDebug("BaseAdLoaderManager", String.format("%s#doLoadItem(Thread) with %s on [%s]", item.getLogKey(), className, System.currentTimeMillis() - startTime));
                    AdControlManager manager = AdControlManager.getInstance(context);
                    String placement = placementId;
                    String spotName = item.getLowerName();
                    // The spot load is recorded before loader.load runs, so the daily and hourly
                    // counters count attempts even when a load fails. For example, a stored count
                    // of 4 becomes 5. The hourly key starts with the current time formatted by
                    // hourFormat.
                    manager.counters.put(MathUtils.concat("LS_TS_", placement, spotName), System.currentTimeMillis());
                    // The daily key is lsCachePrefix followed by the placement and the spot name.
                    String dailyKey = MathUtils.appendTriple(new StringBuilder(), manager.lsCachePrefix, placement, spotName);
                    int dailyCount = manager.store.getInt(dailyKey, 0);
                    PrefStore dailyStore = manager.store;
                    int newDailyCount = dailyCount + 1;
                    dailyStore.putInt(dailyKey, newDailyCount);
                    String hourlyKey = MathUtils.concatFour("DATA-" + manager.hourFormat.format(new Date(System.currentTimeMillis())), "-LS_C_", placement,
                            spotName);
                    int hourlyCount = manager.store.getInt(hourlyKey, 0);
                    PrefStore hourlyStore = manager.store;
                    int newHourlyCount = hourlyCount + 1;
                    hourlyStore.putInt(hourlyKey, newHourlyCount);
                    MadsHelper.logDebug("AC.Recorder",
                            placement + "_" + spotName + "#recordAdSpotLoad dailyCount = " + newDailyCount + " hourlyCount = " + newHourlyCount);
                    // Runs only after all three counters are written.
                    loader.load(item);
                }
            }, 4);
            return true;
        }
    }

    /**
     * Ends the request if every item has finished. Otherwise it tries the cached shortcut, stamps
     * lastAnchorTime and startTime once, then loads.
     */
    public synchronized void loadNext() throws AdError2 {
        if (isAllItemsFinished()) {
            AdUtils.logDebug("BaseAdLoaderManager", String.format("%s will break this request, as all items have finished", getDebugId()));
            notifyAdLoaded(false);
            return;
        }
        if (!tryStartLoad(strategy != null && strategy.hasValidAnchor())) {
            if (strategy != null && strategy.lastAnchorTime == 0) {
                strategy.lastAnchorTime = System.currentTimeMillis();
            }
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            // Always true while isStrictSerial returns false.
            if (!isStrictSerial() || (strategy != null && strategy.serialMode != SerialMode.SERIAL_STRICT)) {
                loadAll(true);
            }
        }
    }

    public boolean isStrictSerial() {
        return false;
    }

    /**
     * Keeps the current ad while it is available, and otherwise asks LoaderCache for the best
     * loader of this placement.
     */
    public final AdWrapper getCachedAd() {
        if (cachedAd == null || !cachedAd.isAvailable()) {
            cachedAd = LoaderCache.getInstance().findBestLoader(placementId);
        }
        return cachedAd;
    }

    /**
     * Reports NO_FILL through onAdLoadError when there is no cached ad. Otherwise it marks where
     * the result came from and passes it to onInnerSuccess.
     */
    public void notifyAdLoaded(boolean isCache) {
        AdWrapper result = getCachedAd();
        if (result == null) {
            AdUtils.logDebug("BaseAdLoaderManager", String.format("%s #onAdLoadError NO FILL", getDebugId()));
            onAdLoadError(AdError2.NO_FILL);
            return;
        }
        result.paused = isCache;
        if (listener != null) {
            listener.onInnerSuccess(result);
        }
    }

    /**
     * For example, placement 123 with no strategy gives 123#NilStrategy.
     */
    public String getDebugId() {
        return placementId + "#" + (strategy == null ? "NilStrategy" : strategy.loaderId);
    }

    /**
     * Order of steps: attach the listener, adopt or build the strategy, fail on an empty one,
     * configure it, send the request event, check pacing, record counters, then loadNext.
     */
    public void startPlacementLoad() {
        // A new LoaderCallback, with its finish flags reset, is created only when there is no
        // listener. A repeated call keeps the existing one.
        if (listener == null) {
            hasFinishedLoad.set(false);
            isInitialized.set(false);
            listener = new LoaderCallback(this);
        }
        if (strategy == null) {
            LayerAdLoader layerLoader = LayerAdLoader.getInstance();
            String placement = placementId;
            AdConfig adConfig = config;
            LoaderManager found;
            // Strategies are shared per placement through LayerAdLoader.loaders.
            // triggerOnSpotCallback removes the entry when the load finishes.
            if (layerLoader.loaders.containsKey(placement)) {
                found = layerLoader.loaders.get(placement);
            } else {
                boolean layerConfigEnabled = DeviceUtils.layerConfigEnabled;
                found = null;
                // Only the first layer_config entry whose pos_id matches is used. The loop stops
                // there even if that entry has no posId or no items, and in that case the default
                // strategy is built.
                if (layerConfigEnabled) {
                    String layerConfig = AdUtils.getStringConfigOrEmpty(AppContext.context, "layer_config");
                    try {
                        JSONArray array = new JSONArray(layerConfig);
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            if (!TextUtils.equals(placement, jsonObject.optString("pos_id"))) {
                                continue;
                            }
                            LoaderManager candidate = new LoaderManager(adConfig, jsonObject);
                            if (!TextUtils.isEmpty(candidate.posId)
                                    && candidate.pendingItems.size() + candidate.items.size() > 0) {
                                found = candidate;
                            }
                            break;
                        }
                    } catch (JSONException e) {
                        // A malformed layer config falls back to the default strategy.
                    }
                }
                if (found == null) {
                    // The default strategy has no items unless the placement id parses as an
                    // integer.
                    found = new LoaderManager(placement, adConfig);
                    try {
                        // Only numeric placement ids get a default Mads item.
                        Integer.valueOf(placement);
                        AdUnit item = new AdUnit(placement, placement, found.loaderId);
                        item.adType = adConfig;
                        item.name = "Mads";
                        synchronized (found.items) {
                            found.items.add(item);
                        }
                    } catch (Exception e) {
                    }
                }
                // Only non-empty strategies are shared. An empty one is still adopted but fails
                // below with NO_STRATEGY.
                if (!found.isEmpty()) {
                    layerLoader.loaders.put(placement, found);
                }
            }
            // LayerAdLoader is a singleton, so start_load goes out at most once per 60000 ms
            // across all placements. For example, a call 30 s after the last one sends nothing.
            if (System.currentTimeMillis() - layerLoader.lastLoadTime >= 60000L) {
                layerLoader.lastLoadTime = System.currentTimeMillis();
                LoadEventDispatcher.getInstance().dispatch("start_load");
            }
            strategy = found;
            // Adopting a strategy clears every load flag for this session.
            resetState();
        }
        if (strategy == null || strategy.isEmpty()) {
            if (strategy != null) {
                strategy.setState(3);
            }
            AdUtils.logDebug("BaseAdLoaderManager", String.format("%s failed with PlacementStrategy = null, pls check if the placementId is correct, or contact with AM", getDebugId()));
            Log.i("SAN.Info", String.format("Please check if the placementId[%s] is correct, or contact with AM", placementId));
            onAdLoadError(AdError2.NO_STRATEGY);
            return;
        }
        // Priority, config, size and extras are copied onto the strategy on every call, including
        // for a shared strategy.
        strategy.updatePriority(loadState);
        strategy.config = config;
        strategy.tag = adSize;
        strategy.extras = extraParams;
        strategyStarted.set(true);
        LoaderManager requestStrategy = strategy;
        if (requestStrategy != null) {
            // AD_RequestHandle_S event. et is -1 and duration is 0 because the event marks the
            // start of the request. If building the map throws, the partly filled map is still
            // sent, with priority 8.
            HashMap map = new LinkedHashMap<>();
            try {
                HashMap<String, String> appParams = AppInfoUtils.params;
                map.put("sdk_version", "3.4.0");
                map.put("is_from_gp", DeviceUtils.getInstallSource());
                long currentTimeMillis = System.currentTimeMillis();
                map.put("st", String.valueOf(currentTimeMillis));
                map.put("et", "-1");
                map.put("duration", "0");
                map.put("pid", requestStrategy.posId);
                map.put("sid", requestStrategy.batchId);
                map.put("rid", requestStrategy.loaderId);
                map.put("load_strategy", requestStrategy.serialMode.getLowerName());
                map.put("rld", requestStrategy.priority.getLowerName());
                map.put("load_mode", requestStrategy.getLoadMode().getLowerName());
                map.put("ast", String.valueOf(currentTimeMillis - DeviceUtils.initTime));
                map.put("lfo", requestStrategy.toJson());
                map.put("ad_type", requestStrategy.getAdTypeName());
                map.put("sub_tab_name", requestStrategy.subTabName);
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("AD_RequestHandle_S error : "), "SANAutomator");
            }
            Context statsContext = AppContext.context;
            TaskExecutor.getInstance().execute(new SanEventTask("stats", statsContext, "AD_RequestHandle_S", "test", map), 8);
        }
        try {
            // Pacing is checked before recording, so a refused load does not add to the counters.
            checkPacing();
            AdControlManager manager = AdControlManager.getInstance(context);
            String placement = placementId;
            // checkPacing reads this LP_TS_ timestamp on the next load of the placement.
            manager.counters.put(MathUtils.concat("LP_TS_", placement), System.currentTimeMillis());
            String dailyKey = MathUtils.appendPair(new StringBuilder(), manager.lpCachePrefix, placement);
            int dailyCount = manager.store.getInt(dailyKey, 0);
            PrefStore dailyStore = manager.store;
            int newDailyCount = dailyCount + 1;
            dailyStore.putInt(dailyKey, newDailyCount);
            // The hourly key starts with the current time formatted by hourFormat.
            String hourlyKey = MathUtils.concat("DATA-" + manager.hourFormat.format(new Date(System.currentTimeMillis())), "-LP_C_", placement);
            int hourlyCount = manager.store.getInt(hourlyKey, 0);
            PrefStore hourlyStore = manager.store;
            int newHourlyCount = hourlyCount + 1;
            hourlyStore.putInt(hourlyKey, newHourlyCount);
            MadsHelper.logDebug("AC.Recorder", placement + "#recordAdPlacementLoad dailyCount = " + newDailyCount + " hourlyCount = " + newHourlyCount);
            try {
                loadNext();
            } catch (AdError2 e) {
                onAdLoadError(e);
            }
        } catch (AdError2 e2) {
            // A capped or pacing-blocked load releases the strategy and gives it state 3 before
            // reporting.
            strategy.released = true;
            strategy.setState(3);
            onAdLoadError(e2);
        }
    }

    /**
     * Returns this so calls can be chained. The strategy's priority follows the new state at once.
     */
    public AdSessionState setLoadState(LoadStrategy state) {
        if (strategy != null) {
            strategy.updatePriority(state);
        }
        loadState = state;
        return this;
    }

    /**
     * Clears only the flags and times. Listeners, strategy and cachedAd are left as they are.
     */
    public void resetState() {
        isInitialized.set(false);
        pendingDestroy.set(false);
        strategyStarted.set(false);
        hasFinishedLoad.set(false);
        isFirstLoad.set(true);
        startTime = 0;
        lastSpotTime = 0;
        finished = false;
    }

    /**
     * Locks on the session, so spot callbacks and loadNext never run at the same time.
     */
    public static void triggerOnSpotCallback(final AdSessionState session, final AdWrapper ad, final AdError2 error) {
        synchronized (session) {
            if (!session.isAllItemsFinished()) {
                // Debounce: with callbacks at t and t+30 ms the second is dropped, and one at t+60
                // ms goes through.
                if (System.currentTimeMillis() - session.lastSpotTime < 50) {
                    return;
                }
                AdUtils.logDebug("BaseAdLoaderManager", String.format("%s#triggerOnSpotCallback will start next item with adError = %s", session.getDebugId(), error));
                session.lastSpotTime = System.currentTimeMillis();
                try {
                    session.loadNext();
                    return;
                } catch (AdError2 e) {
                    session.onAdLoadError(e);
                    return;
                }
            }
            // Only the first callback after all items finish runs this block.
            if (session.hasFinishedLoad.compareAndSet(false, true)) {
                if (session.cachedAd != null && session.cachedAd.paused) {
                    AdUtils.logDebug("BaseAdLoaderManager", String.format("%s has FastReturn load of placement", session.getDebugId()));
                } else {
                    AdUtils.logDebug("BaseAdLoaderManager", String.format("%s has finished load of placement " + (session.cachedAd == null ? "with no result" : "with CachedAd"), session.getDebugId()));
                }
                if (session.strategy != null) {
                    session.strategy.setState(ad == null ? 3 : 2);
                }
                // The shared strategy is removed, so the next startPlacementLoad builds a fresh
                // one, and the placement's loading flag is cleared.
                LayerAdLoader.getInstance().loaders.remove(session.placementId);
                LoadControlManager.setLoading(session.placementId, false);
                if (session.callback != null && !session.isInitialized.get()) {
                    // The NotifyTask is queued with priority 2.
                    TaskExecutor.getInstance().execute(new NotifyTask(session, ad, error), 2);
                }
                boolean hadTryAttempt;
                if (session.loadState == LoadStrategy.START_LOAD || session.loadState == LoadStrategy.START_LOAD_IN_TIME) {
                    hadTryAttempt = true;
                } else {
                    hadTryAttempt = false;
                }
                if (hadTryAttempt) {
                    // A load result is reported only for the START_LOAD modes, but the load finish
                    // is always reported.
                    StatsReporter.reportLoadResult(session.strategy, session.cachedAd, session.cachedAd == null ? 0 : 1, null);
                }
                StatsReporter.reportLoadFinish(session.strategy, session.cachedAd == null ? 0 : 1, session.cachedAd, null);
            }
            // Teardown happens only when the strategy is not exhausted. finished is set before
            // onDestroy, so a later onLoadFailed destroys again, and onDestroy itself may defer
            // while isInitialized is false.
            if (session.strategy != null && !session.strategy.isExhausted()) {
                AdUtils.logDebug("BaseAdLoaderManager", String.format("%s has finished of placement and all item step into death", session.getDebugId()));
                if (session.cachedAd == null || !session.cachedAd.paused) {
                    StatsReporter.reportLoadDestroy(session.strategy);
                }
                session.loadState = LoadStrategy.DEFAULT;
                session.strategy = null;
                session.finished = true;
                session.onDestroy();
            }
        }
    }
}
