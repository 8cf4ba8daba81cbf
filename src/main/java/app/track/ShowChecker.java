package app.track;

import ads.request.AdItem;
import ad.util.AppContext;
import ad.util.PrefStore;

/** Remembers the ads whose first show has been reported, so it is reported once. */
public class ShowChecker {

    static PrefStore store() {
        return new PrefStore(AppContext.context, "show_report");
    }

    static String keyOf(AdItem item) {
        return item.getPlacementId() + "_" + item.getAdId();
    }

    public static boolean isReported(AdItem item) {
        return store().getBoolean(keyOf(item), false);
    }

    static void markReported(AdItem item) {
        store().putBoolean(keyOf(item), true);
    }
}
