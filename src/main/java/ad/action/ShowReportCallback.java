/*
 * Handles the outcome of an ad show report. If any report failed, the ad is stored in the ad cache
 * database together with its show-tracking URLs; on success nothing happens.
 */
package ad.action;

import ads.request.AdItem;
import ad.cache.AdCacheDatabase;
import ad.cache.CacheAdEngine;
import app.evdador.AttributionManager;
import app.callback.AdUtils;

/*
 * Show report callback
 */

public final class ShowReportCallback implements AttributionManager.ReportCallback {
    public final AdItem ad;

    /**
     * @param ad native ad
     */
    public ShowReportCallback(final AdItem ad) {
        this.ad = ad;
    }

    @Override
    public void onResult(final boolean hasReportFailure) {
        AdUtils.logDebug("AD.ActionUtils", "reportShow isMainThread : " + AdUtils.isMainThread()
                + "   hasReportFailure : " + hasReportFailure);
        if (hasReportFailure) {
            AdUtils.logDebug("AD.ActionUtils", "ReportFailure: insertShowTrackUrls:"
                    + ad.getPlacementId() + "|" + ad.getAdId());
            CacheAdEngine.getInstance();
            // Nothing is stored when the ad has a null or empty list of show-tracking URLs.
            if (ad.getShowTrackUrls() != null && ad.getShowTrackUrls().size() != 0) {
                AdCacheDatabase.getInstance().insertAdWithUrls(ad, ad.getShowTrackUrls());
            }
        }
    }
}
