/*
 * Serves an ad for one placement from cache when it can, then fetches a fresh one. load() runs
 * loadAd() off the main thread. loadAd() takes a stored ad either from the database play queue
 * (pickCachedAd) or from CacheAdEngine, hands it to the subclass's onAdReady, and then starts the
 * subclass's createTask request. The request gets one of two listeners, chosen by whether a cached
 * ad was already delivered. parseAdsResponse splits a server response into header-bidding
 * adapters, which go to HbManager listeners, and the first plain ad, which becomes currentAd.
 * reportSuccess and reportFailure send timing to MadsStats, and the two static counters sState and
 * sCursor are shared by every instance and rewritten by most methods.
 */
package ad.loader2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import app.ads.core.AdError2;
import app.ads.core.AdUnit;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.util.MathUtils;

import app.bidding.HbAdapter;
import app.bidding.HbListener;
import app.bidding.HbManager;
import ad.cache.AdCacheDatabase;
import ad.cache.CacheAdEngine;
import app.callback.AdUtils;
import app.mads.MadsConfig;
import app.crypto.SingleLock;
import app.timed.BaseRecord;
import ads.request.AdDeepLink;
import sdk.request.AdExtra;
import ads.request.AdFrequencyCap;
import ads.request.AdItem;
import ads.request.AdLoadListener;
import ads.request.AdMaterial;
import ads.request.AdItemInfo;
import ads.request.AdRequest;
import ads.request.LoadAdTask;
import ads.stats.MadsStats;
import ad.util.AppContext;
import ad.util.AppUtils;
import ad.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAdLoader {

    /**
     * Sent to MadsStats.reportLoadResult by reportSuccess; this class never assigns it.
     */
    public String errorMessage;
    public int retCode;
    public long responseTime;
    /**
     * Static counter shared by all loaders; every update takes a sum modulo 128, so it stays in
     * 0..127.
     */
    public static int sState = 1;

    /**
     * Source characters that notifyAdStatus slices and transforms into the key it stores the
     * install status under.
     */
    public static char[] sKeyTable = {};

    /**
     * Set at the start of each loadAd; reportSuccess and reportFailure subtract it from the
     * current time to get the elapsed milliseconds.
     */
    public long loadStartTime = 0L;

    /**
     * Passed to reportLoadResult on success.
     */
    public int loadCount;

    public Context context;
    /**
     * Ad most recently taken from cache or parsed from a response, or null when the cache lookup
     * found none; isExpired and reportSuccess dereference it without a null check.
     */
    public AdItem currentAd;

    public static int sCursor;

    /**
     * Compared against the one-hour limit in isExpired; not assigned in this class.
     */
    public long lastRequestTime;

    /**
     * Copy of request.identity, checked non-empty in the constructor.
     */
    public String placementId;

    /**
     * Supplies group and logKey for cached and parsed ads, and is written to as a BaseRecord by
     * notifyAdStatus.
     */
    public AdUnit adRequest;

    /**
     * Used for the fresh request when a cached ad was already delivered; otherwise
     * responseCallback is used.
     */
    public AdLoadListener cacheResponseCallback;
    public AdLoadListener responseCallback;


    /**
     * Both checks run before any field is assigned, so a rejected call builds nothing; a null
     * request fails with NullPointerException at request.identity. Each callback is given this
     * loader.
     */
    public BaseAdLoader(Context context, AdUnit request) {
        if (context == null)
            throw new IllegalStateException("context cannot be null");
        if (TextUtils.isEmpty(request.identity))
            throw new IllegalStateException("placementId cannot be null");

        this.context = context;
        placementId = request.identity;
        adRequest = request;
        responseCallback = new AdResponseCallback(this);
        cacheResponseCallback = new CacheResponseCallback(this);
        int cursor = sCursor + 59;
        sState = cursor % 128;
        int parity = cursor % 2;
    }

    /**
     * Always records loadStartTime first, so failures inside still report a correct elapsed time.
     */
    private void loadAd() {
        loadStartTime = System.currentTimeMillis();
        try {
            AdRequest request;
            boolean isFormDBCache = false;
            AdLoadListener listener;
            boolean show = false;
            // Database path when MadsConfig enables cached ads, otherwise CacheAdEngine; in both
            // paths the cache is consulted only while the app is not in the foreground.
            if (MadsConfig.isCacheAdEnabled(context)) {
                Pair<Integer, AdItem> item;
                if (!AppUtils.isForeground(context)) {
                    item = pickCachedAd(placementId, adRequest.group, adRequest.logKey);
                    int cursor = sState + 117;
                    sCursor = cursor % 128;
                    int parity = cursor % 2;
                } else {
                    item = null;
                }
                if (item == null) {
                    AppUtils.isForeground(context);
                    currentAd = null;
                } else {
                    // The status code from pickCachedAd is dropped; only the ad is kept.
                    int localStatusCode = item.first;
                    currentAd = item.second;
                }
                boolean cachedShown;
                // Only a showable ad is delivered at once, tagged with load source "4"; a
                // non-showable one stays in currentAd for the offline case below.
                if (currentAd != null && currentAd.isShowable()) {
                    AdUtils.logDebug("Mads.BaseLoader", "" + currentAd.getAdId());
                    currentAd.setLoadSource("4");
                    onAdReady(currentAd, true);
                    cachedShown = true;
                } else {
                    cachedShown = false;
                }
                if (currentAd != null) {
                    int cursor = sCursor + 93;
                    sState = cursor % 128;
                    if (cursor % 2 == 0) {
                        AdUtils.isConnected(AppContext.context);
                        throw null;
                    }
                    // Offline with a cached ad: no network request is made. A non-showable ad that
                    // was not delivered above is delivered now with source "2"; an ad already
                    // delivered needs nothing more.
                    if (!AdUtils.isConnected(AppContext.context)) {
                        // Offline: show the cached ad and skip the request
                        if (!cachedShown) {
                            int cursor2 = sCursor + 79;
                            sState = cursor2 % 128;
                            if (cursor2 % 2 == 0) {
                                currentAd.setLoadSource("2");
                                onAdReady(currentAd, false);
                            } else {
                                currentAd.setLoadSource("2");
                                onAdReady(currentAd, true);
                            }
                        }
                        return;
                    }
                }

                // Online, or with no cached ad, a fresh request always follows; the listener tells
                // the response handling whether a cached ad was already served.
                request = createTask();
                if (cachedShown) {
                    int cursor = sState + 47;
                    sCursor = cursor % 128;
                    int parity = cursor % 2;
                    listener = cacheResponseCallback;
                } else {
                    listener = responseCallback;
                }
            } else {
                // Non-database path: the engine's next stored ad for this placement, flagged as
                // coming from cache before delivery.
                currentAd = !AppUtils.isForeground(context)
                        ? CacheAdEngine.getInstance().getNextAd(getPlacementId()) : null;
                StringBuilder message = new StringBuilder().append("#loadAd placementId = ").append(getPlacementId())
                        .append(", isFormDBCache = ");
                if (currentAd != null) {
                    int cursor = sState + 5;
                    sCursor = cursor % 128;
                    int parity = cursor % 2;
                    isFormDBCache = true;
                }
                AdUtils.logDebug("Mads.BaseLoader", message.append(isFormDBCache).toString());
                if (currentAd != null) {
                    int $cursor = 55 + sState;
                    sCursor = $cursor % 128;
                    if (($cursor % 2 != 0)) {
                        currentAd.setFromCache(true);
                    } else {
                        currentAd.setFromCache(true);
                    }
                    // Here the subclass's return value from onAdReady, not isShowable, decides
                    // which listener handles the fresh response.
                    show = onAdReady(currentAd, true);
                }

                request = createTask();
                if (show) {
                    listener = cacheResponseCallback;
                } else {
                    listener = responseCallback;
                }
            }
            // On the main thread the request is wrapped in a LoadAdTask and queued on TaskExecutor
            // with priority argument 4; on any other thread it runs synchronously on the caller's
            // thread.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                TaskExecutor.getInstance().execute(
                        new LoadAdTask(request, listener), 4);
            } else {
                request.loadAd(listener);
            }
            int cursor = sCursor + 89;
            sState = cursor % 128;
            int parity = cursor % 2;
        } catch (Exception e) {
            notifyError(AdError2.UNKNOWN_ERROR);
            AdUtils.logError("Mads.BaseLoader", "" + e.getMessage());
        }
    }

    /**
     * Reports a successful load with elapsed time, loadCount, errorMessage and the network name of
     * currentAd, so currentAd must be non-null when this runs.
     */
    public static void reportSuccess(BaseAdLoader loader) {
        int state = sState + 33;
        sCursor = state % 128;
        int i = state % 2;
        int state2 = sState + 95;
        sCursor = state2 % 128;
        int i2 = state2 % 2;
        // Example: loadStartTime 1000 and current time 1450 give an elapsed time of 450 ms.
        long elapsed = System.currentTimeMillis() - loader.loadStartTime;
        String id = loader.getPlacementId();
        AdUnit request = loader.adRequest;
        MadsStats.reportLoadResult(true, id, request.group, request.logKey, true, loader.loadCount, loader.errorMessage, "normal", elapsed, loader.currentAd.getNetworkName());
        int cursor = sCursor;
        int i3 = 61 + cursor;
        sState = i3 % 128;
        int i4 = i3 % 2;
        int i5 = cursor + 69;
        sState = i5 % 128;
        if ((i5 % 2 == 0)) {
            int i6 = 76 / 0;
        }
    }

    /**
     * Reports a failed load with the caller's code and message, the elapsed time since
     * loadStartTime, and network name "-1".
     */
    public static void reportFailure(BaseAdLoader loader, int errorCode, String errorMessage) {
        int state = sCursor + 107;
        sState = state % 128;
        int i = state % 2;
        int state2 = sState + 43;
        sCursor = state2 % 128;
        int i2 = state2 % 2;
        long elapsed = System.currentTimeMillis() - loader.loadStartTime;
        String id = loader.getPlacementId();
        AdUnit request = loader.adRequest;
        MadsStats.reportLoadResult(false, id, request.group, request.logKey, false, errorCode, errorMessage, "normal", elapsed, "-1");
        int i3 = 61 + sCursor;
        int cursor = i3 % 128;
        sState = cursor;
        if ((i3 % 2 == 0)) {
            int i4 = 47 / 0;
        }
        cursor += 17;
        sCursor = cursor % 128;
        if ((cursor % 2 != 0)) {
            throw null;
        }
    }

    /**
     * An empty array returns at once and leaves currentAd unchanged.
     */
    public final void parseAdsResponse(JSONArray ads) {
        try {
            if (ads.length() == 0) {
                return;
            }

            ArrayList<HbAdapter> hbList = new ArrayList<HbAdapter>();
            AdItem parsedHeaderItem = null;
            for (int index = 0; index < ads.length(); index++) {
                JSONObject adJson = ads.getJSONObject(index);
                String optString = adJson == null ? "" : adJson.optString("");
                // Elements whose lookup gives a non-empty string are bid entries turned into
                // HbAdapters; all other elements are treated as plain ads.
                if (!TextUtils.isEmpty(optString)) {
                    int state = 29 + sState;
                    sCursor = state % 128;
                    int parity = state % 2;
                    HbAdapter adapter = app.ads2.AdUtils.createHbAdapter(adJson);
                    if (parity != 0) {
                        int i = 55 / 0;
                        if (adapter != null) {
                            hbList.add(adapter);
                        }
                    } else if (adapter != null) {
                        hbList.add(adapter);
                    }
                } else if (parsedHeaderItem == null) {
                    parsedHeaderItem = new AdItem(adJson);
                    int state = 47 + sCursor;
                    sState = state % 128;
                    int parity = state % 2;
                }
            }
            if (hbList.size() > 0) {
                int state = 89 + sState;
                sCursor = state % 128;
                int parity = state % 2;
                HbManager.getInstance();
                List<HbListener> listeners = HbManager.listeners;
                ArrayList<HbListener> snapshot;
                // The listener list is copied under its own lock, so callbacks run outside the
                // lock and listeners may be added or removed during delivery.
                synchronized (listeners) {
                    snapshot = new ArrayList<HbListener>(listeners);
                }
                for (HbListener hbListener : snapshot) {
                    hbListener.onBidsReceived(hbList);
                }
            }
            if (parsedHeaderItem != null) {
                AdUtils.logDebug("Mads.BaseLoader",
                        MathUtils.ofTwo(parsedHeaderItem.getPid(), "#onAdRequestSuccess. mPid = ").append(parsedHeaderItem.getPid()).append("")
                        .append(parsedHeaderItem.getAdId()).append("; adsArrayLength = ").append(ads.length()).toString());
                int state = 15 + sState;
                sCursor = state % 128;
                int parity = state % 2;
                // The parsed ad replaces currentAd and takes this loader's placement, group and
                // log tag.
                currentAd = parsedHeaderItem;
                parsedHeaderItem.setPlacementId(placementId);
                AdItem ad = currentAd;
                AdUnit request = adRequest;
                if (parity != 0) {
                    ad.setGroup(request.group);
                    currentAd.setLogTag(adRequest.logKey);
                    throw null;
                }
                ad.setGroup(request.group);
                currentAd.setLogTag(adRequest.logKey);
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as JSONException leave unchanged through sneakyThrow,
            // without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns (code, ad). The code is -1 for a direct hit or a matching queue entry, 9317 for a
     * fallback when there is no play queue, and an error code with a null ad otherwise. A first
     * pass filters stored ads by status and engine rules; failing that, a second pass applies only
     * the engine rules and then walks the placement's play queue.
     */
    public final Pair<Integer, AdItem> pickCachedAd(String pid, String group, String logTag) {
        int cursor = sCursor + 53;
        sState = cursor % 128;
        int parity = cursor % 2;
        CacheAdEngine engine = CacheAdEngine.getInstance();
        List<AdItem> cachedAds = AdCacheDatabase.getInstance().listNativeAds(pid);
        Pair<Integer, AdItem> pair;
        // A null or empty stored list gives (9300, null).
        if (cachedAds != null && cachedAds.size() > 0) {
            for (AdItem ad : cachedAds) {
                ad.setGroup(group);
                ad.setLogTag(logTag);
            }

            ArrayList<AdItem> mAds = new ArrayList<AdItem>();
            int errorCode = -1;
            for (AdItem pm : cachedAds) {
                boolean usable = true;
                Context appContext = AppContext.context;
                int tmp;
                // Connectivity is checked per ad at this moment; each ad is marked offline or not
                // and gets netType 2 online or 3 offline.
                if (AdUtils.isConnected(appContext)) {
                    pm.offline = false;
                    pm.reportInfo.netType = 2;
                    tmp = AdItem.sCursor + 1;
                    AdItem.sState = tmp % 128;
                } else {
                    pm.offline = true;
                    pm.reportInfo.netType = 3;
                    tmp = AdItem.sState + 45;
                    AdItem.sCursor = tmp % 128;
                }
                int tmpParity = tmp % 2;
                // Status 1 is always usable. Any other status passes only if it equals 2 or 5,
                // depending on the parity of AdItem's counter; a rejected ad sets errorCode 9301.
                if (pm.getStatus() != 1) {
                    int tmp2 = 57 + AdItem.sCursor;
                    AdItem.sState = tmp2 % 128;
                    if (tmp2 % 2 != 0 ? pm.getStatus() == 2 : pm.getStatus() == 5) {
                        int tmp3 = 89 + AdItem.sState;
                        AdItem.sCursor = tmp3 % 128;
                        int tmp3Parity = tmp3 % 2;
                    } else {
                        usable = false;
                    }
                }
                if (!usable) {
                    errorCode = 9301;
                    continue;
                }
                // Ads the engine rejects are removed from the cache and their reason code becomes
                // errorCode, so the last rejection's code is what survives.
                Pair<Integer, Boolean> check = engine.canShowCacheAd(pm);
                if (!check.second) {
                    errorCode = check.first;
                    engine.removeExpiredAd(pm);
                    continue;
                }
                mAds.add(pm);
            }

            AdUtils.logDebug("Mads.Engine", MathUtils.newBuilder("").append(mAds.size()).toString());
            select:
            {
                // The best of the fully usable ads wins with code -1; if selectBestAd returns
                // null, 9314 is recorded and the second pass runs.
                if (mAds.size() > 0) {
                    AdItem bestAd = engine.selectBestAd(mAds);
                    if (bestAd != null) {
                        pair = new Pair<Integer, AdItem>(-1, bestAd);
                        break select;
                    }
                    errorCode = 9314;
                }

                // Second pass ignores status and keeps every ad the engine still allows, again
                // removing rejected ones.
                ArrayList<AdItem> adArray = new ArrayList<AdItem>();
                for (AdItem ad : cachedAds) {
                    Pair<Integer, Boolean> check = engine.canShowCacheAd(ad);
                    if (check.second) {
                        adArray.add(ad);
                        continue;
                    }
                    errorCode = check.first;
                    engine.removeExpiredAd(ad);
                }

                StringBuilder sb = new StringBuilder();
                for (AdItem cp : adArray) {
                    sb.append(cp.getAdId());
                    sb.append("_");
                    sb.append(cp.getAdKey());
                    sb.append("; ");
                }

                AdUtils.logDebug("Mads.Engine", MathUtils.newBuilder("adIds = ").append(sb.toString()).toString());
                AdCacheDatabase cacheDatabase = AdCacheDatabase.getInstance();
                AdItemInfo queue;
                // Reads the play-queue record for this placement; a database error is logged and
                // handled like a missing queue.
                try {
                    SQLiteDatabase readable = cacheDatabase.database = cacheDatabase.getReadableDatabase();
                    queue = cacheDatabase.playQueueTable.findByPosId(pid, readable);
                } catch (Exception ex) {
                    AdUtils.logWarnWithTrace("DB.Mads.Database", "listAllNative Ad error", ex);
                    queue = null;
                }
                // Without a queue the best engine-allowed ad is returned with code 9317, or (9316,
                // null) when there is none.
                if (queue == null) {
                    AdUtils.logDebug("Mads.Engine", "placementId = " + pid + "; queue is null");
                    AdItem fallbackAd = engine.selectBestAd(adArray);
                    if (fallbackAd != null) {
                        pair = new Pair<Integer, AdItem>(9317, fallbackAd);
                        break select;
                    }
                    errorCode = 9316;
                    pair = new Pair<Integer, AdItem>(errorCode, null);
                    break select;
                }

                AdUtils.logDebug("Mads.Engine",
                        MathUtils.ofThree("placementId = ", pid, "; queue = ").append(queue.description).append("; position = ").append(queue.type)
                        .toString());
                // queue.type is the current index into the JSON array held in queue.description,
                // and name and iconUrl hold the ad id and key expected at that index. The loop
                // walks indexes circularly from the starting one until a cached ad matches or the
                // index comes back to the start.
                int prePosition = queue.type;
                do {
                    // First try, traverse all ads, look for request ads in cache
                    for (AdItem ad : adArray) {
                        // On a match the queue, with its current position, is saved so the next
                        // lookup starts from this entry.
                        if (ad.getAdId().equals(queue.name) && ad.getAdKey().equals(queue.iconUrl)) {
                            AdUtils.logDebug("Mads.Engine", MathUtils.newBuilder("current position = ").append(queue.type).toString());
                            AdCacheDatabase.getInstance().savePlayQueue(pid, queue);
                            pair = new Pair<Integer, AdItem>(-1, ad);
                            break select;
                        }
                        // Every non-matching ad sets 9318, which is returned if the walk ends
                        // without a match.
                        errorCode = 9318;
                    }

                    // Not found: advance the queue to the next position
                    try {
                        JSONArray array = new JSONArray(queue.description);
                        JSONObject next;
                        // Wraps around. With 3 entries, index 2 moves to 0 and index 0 moves to 1.
                        if (queue.type == array.length() - 1) {
                            next = array.getJSONObject(0);
                            queue.type = 0;
                        } else {
                            int position = queue.type + 1;
                            next = array.getJSONObject(position);
                            queue.type = position;
                        }
                        queue.name = next.optString("");
                        queue.iconUrl = next.optString("");
                    } catch (Exception ex) {
                        queue = null;
                    }

                    if (queue == null) {
                        AdUtils.logDebug("Mads.Engine", "getPreCacheAd ad is null");
                        pair = new Pair<Integer, AdItem>(9319, null);
                        break select;
                    }
                } while (queue.type != prePosition);
                AdUtils.logDebug("Mads.Engine", "getPreCacheAd ad is null");
                pair = new Pair<Integer, AdItem>(errorCode, null);
            }
        } else {
            pair = new Pair<Integer, AdItem>(9300, null);
        }
        int cursor2 = sCursor + 43;
        sState = cursor2 % 128;
        int parity2 = cursor2 % 2;
        return pair;
    }

    /**
     * Picks the first non-empty of the material's video URL, the deep link URL and the extra URL,
     * then records whether PackageUtils reports that value as installed. With no current ad or no
     * value found, nothing changes.
     */
    public final void notifyAdStatus() {
        try {
            int $cursor = sCursor + 73;
            sState = $cursor % 128;
            int parity = $cursor % 2;
            AdItem ad = currentAd;
            if (ad == null) {
                return;
            }

            String url;
            AdMaterial material = ad.getMaterial();
            if (material != null) {
                int materialCursor = AdMaterial.sCursor + 63;
                int materialState = materialCursor % 128;
                AdMaterial.sState = materialState;
                if (materialCursor % 2 != 0) {
                    throw null;
                }
                url = material.videoUrl;
                materialState += 113;
                AdMaterial.sCursor = materialState % 128;
                if (materialState % 2 == 0) {
                    throw null;
                }
            } else {
                url = null;
            }

            if (TextUtils.isEmpty(url)) {
                AdDeepLink adDeepLink = currentAd.getDeepLink();
                if (adDeepLink != null) {
                    int state = sCursor + 75;
                    sState = state % 128;
                    if (state % 2 == 0) {
                        adDeepLink.getUrl();
                        throw null;
                    }
                    url = adDeepLink.getUrl();
                }
            }

            if (TextUtils.isEmpty(url)) {
                int state = sCursor + 35;
                sState = state % 128;
                int stateParity = state % 2;
                AdExtra extra = currentAd.getExtra();
                if (extra != null) {
                    int state2 = sState + 89;
                    sCursor = state2 % 128;
                    int parity2 = state2 % 2;
                    url = extra.getUrl();
                    int state3 = sState + 21;
                    sCursor = state3 % 128;
                    int parity3 = state3 % 2;
                }
            }

            if (TextUtils.isEmpty(url)) {
                return;
            }

            boolean isPackageInstalled = PackageUtils.isAppInstalled(getContext(), url);
            String status;
            // Status is "1" when installed and "0" otherwise, set on the ad's statusFlag and
            // stored in adRequest.
            if (!isPackageInstalled) {
                status = "0";
            } else {
                status = "1";
            }
            AdItem target = currentAd;
            int itemCursor = AdItem.sCursor;
            int itemState = itemCursor + 23;
            AdItem.sState = itemState % 128;
            boolean oddState = itemState % 2 != 0;
            target.statusFlag = status;
            if (oddState) {
                throw null;
            }
            int itemState2 = itemCursor + 57;
            AdItem.sState = itemState2 % 128;
            if (itemState2 % 2 != 0) {
                throw null;
            }

            // Decode the record key from the string table and store the status under it
            BaseRecord record = adRequest;
            int[] keyInfo = {};
            byte[] keyBits = "".getBytes("ISO-8859-1");
            String key;
            // Built under SingleLock.lock because the shared SingleLock.count is the loop index.
            // The key is a slice of sKeyTable, optionally re-derived char by char (twice the char,
            // plus one where keyBits is 1, minus the previous result), then rotated, reversed and
            // lowered by shift.
            synchronized (SingleLock.lock) {
                int offset = keyInfo[0];
                int length = keyInfo[1];
                int shift = keyInfo[2];
                int rotation = keyInfo[3];
                char[] table = sKeyTable;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (keyBits != null) {
                    char[] decoded = new char[length];
                    SingleLock.count = 0;
                    char previous = '\0';
                    while (true) {
                        int index = SingleLock.count;
                        if (index >= length) {
                            break;
                        }
                        if (keyBits[index] == 1) {
                            // Each output depends on the previous output, so characters must be
                            // processed strictly in order.
                            decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                        } else {
                            decoded[index] = (char) ((chars[index] << 1) - previous);
                        }
                        previous = decoded[index];
                        index++;
                        SingleLock.count = index;
                    }
                    chars = decoded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    // Left rotation by rotation places. Example: length 5 and rotation 2 turn
                    // "abcde" into "cdeab".
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                char[] reversed = new char[length];
                SingleLock.count = 0;
                while (true) {
                    int index = SingleLock.count;
                    if (index >= length) {
                        break;
                    }
                    // Reverses the rotated characters into a new array.
                    reversed[index] = chars[length - index - 1];
                    index++;
                    SingleLock.count = index;
                }
                if (shift > 0) {
                    SingleLock.count = 0;
                    while (true) {
                        int index = SingleLock.count;
                        if (index >= length) {
                            break;
                        }
                        // Subtracts keyInfo[2], the same value as shift, from every character.
                        reversed[index] -= keyInfo[2];
                        index++;
                        SingleLock.count = index;
                    }
                }
                key = new String(reversed);
            }
            // The interned key and the "0"/"1" status are written into the request record.
            record.put(key.intern(), status);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Static entry that runs notifyAdStatus on the given loader.
     */
    public static void flushStatus(BaseAdLoader loader) {
        int cc3 = sState + 85;
        sCursor = cc3 % 128;
        boolean evenState = cc3 % 2 == 0;
        loader.notifyAdStatus();
        if (evenState) {
            int cc4 = sCursor + 11;
            sState = cc4 % 128;
            if (cc4 % 2 != 0) {
                return;
            }
            throw null;
        }
        throw null;
    }


    /**
     * Static entry that delegates to mapErrorCode.
     */
    public static int errorCodeOf(BaseAdLoader loader, String str) {
        int i = sCursor + 11;
        sState = i % 128;
        if (i % 2 != 0) {
            return loader.mapErrorCode(str);
        }
        loader.mapErrorCode(str);
        throw null;
    }

    /**
     * Static entry used by load's background task to reach the private loadAd.
     */
    public static void startLoad(BaseAdLoader loader) {
        int i = 67 + sState;
        sCursor = i % 128;
        int parity = i % 2;
        loader.loadAd();
        int i2 = sCursor + 71;
        sState = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        int i3 = 63 / 0;
    }

    /**
     * Subclass hook given the ad and whether it came from cache; in the non-database path its
     * return value selects the listener for the fresh response.
     */
    public abstract boolean onAdReady(AdItem ad, boolean fromCache);

    /**
     * currentAd must be non-null. With a frequency cap the answer is currentAd.isCapped().
     */
    public boolean isExpired() {
        AdFrequencyCap frequencyCap = currentAd.getFrequencyCap();
        if (frequencyCap != null) {
            int i = sCursor + 9;
            sState = i % 128;
            int i2 = i % 2;
            return currentAd.isCapped();
        }
        boolean z = false;
        // Without a cap, expiry needs more than 3,600,000 ms (one hour) since lastRequestTime and
        // an even counter sum. Example: lastRequestTime 0 and current time 3,600,001 pass the time
        // check.
        if (System.currentTimeMillis() - lastRequestTime > 3600000L) {
            int $cc = sState + 83;
            sCursor = $cc % 128;
            if ((($cc % 2) == 0))
                z = true;
        } else {
            int $cc2 = 73 + sCursor;
            sState = $cc2 % 128;
            int parity = $cc2 % 2;
        }
        return z;
    }

    /**
     * An empty placementId is reported as INVALID_PLACEMENT before any work. placementId is
     * public, so it can become empty after construction.
     */
    public void load() {
        if ((TextUtils.isEmpty(placementId))) {
            int $cc5 = sCursor + 77;
            sState = $cc5 % 128;
            if ($cc5 % 2 != 0) {
                notifyError(AdError2.INVALID_PLACEMENT);
                return;
            }
            notifyError(AdError2.INVALID_PLACEMENT);
            throw null;
        }

        // Same thread rule as loadAd's request. From the main thread, loading moves to a
        // TaskExecutor background task with priority argument 4; from other threads it runs
        // inline.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            TaskExecutor.getInstance().execute(new BackgroundTask() {
                @Override
                public void doWork() {
                    startLoad(BaseAdLoader.this);
                }
            }, 4);
        } else {
            loadAd();
            int $sCursor2 = sState + 89;
            sCursor = $sCursor2 % 128;
            int parity = $sCursor2 % 2;
        }
    }

    public String getPlacementId() {
        int state = sState;
        int cursor = state + 107;
        sCursor = cursor % 128;
        String str;
        if (cursor % 2 == 0) {
            str = placementId;
        } else {
            str = placementId;
            int i = 94 / 0;
        }
        state += 47;
        sCursor = state % 128;
        if ((state % 2 != 0)) {
            int i2 = 59 / 0;
            return str;
        }
        return str;
    }


    /**
     * Maps "Server" to 2000, "Network" to 1000 and "BUILD" to 2001, and any other string to 3000.
     * A null string makes the String switch throw NullPointerException.
     */
    public final int mapErrorCode(String str) {
        int status;
        switch (str) {
            case "Server": {
                int $sCursor2 = 57 + sState;
                sCursor = $sCursor2 % 128;
                int parity = $sCursor2 % 2;
                status = 2000;
                break;
            }
            case "Network":
                status = 1000;
                break;
            case "BUILD":
                status = 2001;
                break;
            default: {
                status = 3000;
                int $sCursor4 = 15 + sState;
                sCursor = $sCursor4 % 128;
                int parity = $sCursor4 % 2;
                break;
            }
        }
        return status;
    }

    public abstract void notifyError(AdError2 error);


    /**
     * Called once per loadAd in both cache paths, after any cached delivery and before the request
     * is started.
     */
    public abstract AdRequest createTask();

    /**
     * May return null when no ad has been cached or parsed yet.
     */
    public AdItem getCurrentAd() {
        int state = sCursor + 91;
        int cursor = sState = state % 128;
        int i2 = state % 2;
        AdItem ad = currentAd;
        int state2 = cursor + 107;
        sCursor = state2 % 128;
        int i3 = state2 % 2;
        return ad;
    }

    public boolean isReady() {
        int $cursor = sCursor + 107;
        int cursor = sState = $cursor % 128;
        int parity = $cursor % 2;
        int state2 = cursor + 71;
        sCursor = state2 % 128;
        if (state2 % 2 == 0) {
            return false;
        }
        throw null;
    }

    /**
     * Returns false in every case.
     */
    public boolean shouldRetry() {
        int state = sState;
        int $cursor = state + 79;
        sCursor = $cursor % 128;
        int parity = $cursor % 2;
        int state2 = state + 37;
        sCursor = state2 % 128;
        int parity2 = state2 % 2;
        return false;
    }

    /**
     * Returns the context stored by the constructor.
     */
    public Context getContext() {
        int state = sState;
        int cursor = state + 63;
        sCursor = cursor % 128;
        Context context;
        if (cursor % 2 == 0) {
            context = this.context;
        } else {
            context = this.context;
            int i2 = 96 / 0;
        }
        state += 91;
        sCursor = state % 128;
        int parity = state % 2;
        return context;
    }

    public abstract void release();

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no ClassCastException occurs and the original
        // throwable propagates. Callers write "throw sneakyThrow(e)" so the compiler treats the
        // call as never returning normally.
        throw (T) thrown;
    }
}
