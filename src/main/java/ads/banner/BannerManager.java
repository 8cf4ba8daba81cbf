package ads.banner;

import java.util.HashMap;
import java.util.Map;

/**
 * The banner loaders of the placements in use, so that a placement's banner can be released.
 */
public class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();
    private final Map<String, BannerLoader> loaders = new HashMap<>();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String placementId, BannerLoader loader) {
        loaders.put(placementId, loader);
    }

    /** Removes the placement's entry; the returned handle destroys what it held. */
    public synchronized Registration unregister(String placementId) {
        return new Registration(loaders.remove(placementId));
    }

    public static class Registration {
        public final BannerLoader loader;

        Registration(BannerLoader loader) {
            this.loader = loader;
        }

        public void destroy() {
            if (loader != null) {
                loader.bannerView.removeAllViews();
            }
        }
    }
}
