/*
 * Process-wide cache of loaded ads. LoaderCallback fills it on each successful load, and
 * findBestLoader reads it to pick the highest-bid usable ad for a placement.
 */
package ad.loader;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ad.cache.MadsHelper;
import ad.util.AppContext;
import app.loader.ad.AdWrapper;

public class LoaderCache {
    public static volatile LoaderCache instance;
    /**
     * Keyed by placement, then by unit id; the concurrent maps allow removal while iterating.
     */
    public final Map<String /* placementId */, Map<String /* unitId */, AdWrapper>> portalLoaders;
    /**
     * Flat index by unit id across all placements.
     */
    public final Map<String /* unitId */, AdWrapper> loaders;

    public LoaderCache(){
         portalLoaders = new ConcurrentHashMap<>();
         loaders = new ConcurrentHashMap<>();
    }

    public static LoaderCache getInstance(){
        if (instance == null){
            synchronized (LoaderCache.class){
                if (instance == null){
                    instance = new LoaderCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the placement is out of cap or has no cached ads. Unavailable ads are
     * removed from the placement map during the scan; ads in pacing or out of cap are skipped but
     * kept.
     */
    public AdWrapper findBestLoader(String placementId) {

        if (MadsHelper.isPlaceOutOfCap(AppContext.context, placementId, false)){
            return null;
        }

        AdWrapper bestAd = null;
        Map<String, AdWrapper> map = null;
        if (portalLoaders.containsKey(placementId)){
            map = portalLoaders.get(placementId);
        }
        if (map == null){
            return bestAd;
        }
        for (Iterator<AdWrapper> iterator = map.values().iterator(); iterator.hasNext();) {
            AdWrapper ad = iterator.next();
            if (!ad.isAvailable()){
                iterator.remove();
                continue;
            }
            if (MadsHelper.isSpotInPacing(AppContext.context, placementId, ad.getGroupKey())){
                continue;
            }
            if (MadsHelper.isSpotOutOfCap(AppContext.context, placementId, ad.getGroupKey(), false)){
                continue;
            }
            // The strict comparison keeps the first of equal bids, and because map order is
            // unspecified, which one is kept is arbitrary.
            if (bestAd == null || bestAd.getBid() < ad.getBid()){
                bestAd = ad;
            }
        }
        return bestAd;
    }
}
