package ad.loader;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The placements whose load is running; a finished load clears its placement.
 */
public class LoadControlManager {

    public static final Set<String> loadingPlacements = ConcurrentHashMap.newKeySet();

    public static void setLoading(String placementId, boolean loading) {
        if (placementId == null) {
            return;
        }
        if (loading) {
            loadingPlacements.add(placementId);
        } else {
            loadingPlacements.remove(placementId);
        }
    }
}
