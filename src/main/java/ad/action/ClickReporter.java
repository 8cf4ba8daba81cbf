/*
 * On a failed click report, stores the ad in the ad cache database together with the ad's own
 * click URLs.
 */
package ad.action;

import ad.cache.AdCacheDatabase;
import ad.cache.CacheAdEngine;
import ads.request.AdItem;
import app.evdador.AttributionManager;
import app.callback.AdUtils;
import java.util.Objects;

/**
 * click 上报处理
 */
public final class ClickReporter implements AttributionManager.ReportCallback {

    public final AdItem ad;

    public ClickReporter(AdItem ad) {
        this.ad = ad;
    }

    @Override
    public void onResult(boolean report) {
        // 上报完成后, 打印click的数据
        AdUtils.logDebug("AD.ActionUtils", "reportClick isMainThread : " + AdUtils.isMainThread() + "   hasReportFailure : " + report);
        if (report) { // report failure
            AdUtils.logDebug("AD.ActionUtils", "ReportFailure: insertClickTrackUrls:" + ad.getPlacementId() + "|" + ad.getTrackId());

            // Throws NullPointerException when the cache engine singleton is null, which stops the
            // method before the insert.
            Objects.requireNonNull(CacheAdEngine.getInstance());
            // A null or empty click list is skipped, so no ad is stored without URLs.
            if(ad.getClickUrls() != null && ad.getClickUrls().size() != 0) {
                AdCacheDatabase.getInstance().insertAdWithUrls(ad, ad.getClickUrls());
            }
        }
    }
}
