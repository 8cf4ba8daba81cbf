/*
 * On a failed landing-page impression report, takes the show URLs from the ad's frequency-cap data
 * and passes them, with that data's ad item, through MadsHelper.replaceViewId. If the resulting
 * list is non-empty, the ad is stored in the ad cache database with those URLs. A successful
 * report produces only the debug log.
 */
package ad.action;

import ad.cache.AdCacheDatabase;
import ad.cache.CacheAdEngine;
import ad.cache.MadsHelper;
import ads.request.AdFrequencyCap;
import ads.request.AdItem;
import app.evdador.AttributionManager;
import app.callback.AdUtils;
import java.util.List;
import java.util.Objects;

/**
 * imp 上报处理（落地页）
 */
public final class LandingShowReporter implements AttributionManager.ReportCallback {

    public final AdItem ad;

    public LandingShowReporter(AdItem ad) {
        this.ad = ad;
    }

    @Override
    public void onResult(boolean report) {
        // 打印展示上报状态
        AdUtils.logDebug("AD.ActionUtils", "report Landing page Show isMainThread : " + AdUtils.isMainThread() + "   hasReportFailure : " + report);
        if (report) { // report failure
            AdUtils.logDebug("AD.ActionUtils", "ReportFailure: insertLandingPageImpTrackUrls:" + ad.getPlacementId() + "|" + ad.getTrackId());

            // Throws NullPointerException when the cache engine singleton is null, before any
            // lookup or insert.
            Objects.requireNonNull(CacheAdEngine.getInstance());
            // An ad without frequency-cap data has no landing-page show URLs, so nothing is
            // stored.
            if (ad.getFrequencyCap() != null) {
                AdFrequencyCap adFrequencyCap = ad.getFrequencyCap();
                List<String> trackUrlReplace = MadsHelper.replaceViewId(adFrequencyCap.showUrls, adFrequencyCap.adItem);

                // The emptiness test uses this list, but the insert below calls replaceViewId
                // again on the same inputs and stores that second result.
                if (!trackUrlReplace.isEmpty()) {
                    // list不为空, 插入数据
                    AdCacheDatabase database = AdCacheDatabase.getInstance();
                    AdFrequencyCap current = ad.getFrequencyCap();
                    database.insertAdWithUrls(ad, MadsHelper.replaceViewId(current.showUrls, current.adItem));
                }
            }
        }
    }
}
