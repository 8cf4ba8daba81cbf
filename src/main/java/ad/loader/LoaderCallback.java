/*
 * Forwards the load results of one AdSessionState. A unit-level result first settles the anchor
 * and then reaches the inner handlers. Those cache successful ads and pass every result to
 * AdSessionState.triggerOnSpotCallback.
 */
package ad.loader;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads2.LoaderManager;
import app.callback.AdUtils;
import app.ads.core.AdError2;
import app.ads.core.AdUnit;
import app.loader.ad.AdLoadListener;
import app.loader.ad.AdWrapper;

public class LoaderCallback extends AdLoadListener {

    public final AdSessionState loaderManager;

    public LoaderCallback(AdSessionState loaderManager){
        this.loaderManager = loaderManager;
    }

    @Override
    public void onInnerError(AdError2 error) {
        AdSessionState.triggerOnSpotCallback(loaderManager,null, error);
    }

    @Override
    public void onInnerSuccess(AdWrapper ad) {
        // Recorded even when the ad is null.
        loaderManager.cachedAd = ad;
        LoaderCache cache = LoaderCache.getInstance();
        String placementId = loaderManager.placementId;
        // With an empty placement id or a null ad the cache is left alone, but the callback below
        // still runs.
        if (!TextUtils.isEmpty(placementId) && ad != null) {
            cache.loaders.put(ad.getSpotId(), ad);
            Map<String, AdWrapper> map = cache.portalLoaders.get(placementId);
            if (map == null) {
                map = new ConcurrentHashMap<>();
                cache.portalLoaders.put(placementId, map);
            }
            map.put(ad.getSpotId(), ad);
        }

        AdSessionState.triggerOnSpotCallback(loaderManager, ad, null);
    }

    @Override
    public void onLoadError(AdUnit unit, AdError2 error) {
        checkAnchor2(unit, error);
        onInnerError(error);
    }

    @Override
    public void onLoadSuccess(AdUnit unit, AdWrapper data) {
        checkAnchor2(unit, null);
        onInnerSuccess(data);
    }

    /**
     * Only an anchor's result, whether success or failure, does anything. It moves every pending
     * unit into items, setting state 5 on non-anchor header-bidding units that are not ready, then
     * re-sorts.
     */
    public final void checkAnchor2(AdUnit unit, AdError2 error) {
        AdUtils.logDebug("BaseAdLoaderManager", unit.getLogKey() + "#checkAnchor(callback) duration = "
                + (System.currentTimeMillis() - loaderManager.startTime)+ " "
                + (error == null ? "succeed" : error));
        if (!unit.isAnchor) {
            return;
        }
        LoaderManager ps = loaderManager.strategy;
        if (ps == null){
            return;
        }
        // Locks items before pendingItems; any other code that nests these locks must use the same
        // order.
        synchronized (ps.items) {
            synchronized (ps.pendingItems) {
                Iterator<AdUnit> iterator = ps.pendingItems.iterator();
                while (iterator.hasNext()) {
                    AdUnit pItem = iterator.next();
                    if (!pItem.isAnchor && pItem.isHeaderBidding && !pItem.isReady()) {
                        pItem.setState(5);
                    }
                    ps.items.add(pItem);
                    iterator.remove();
                }
            }
            ps.sortItems();
        }
    }

}
