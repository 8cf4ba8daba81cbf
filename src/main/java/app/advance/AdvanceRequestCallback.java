/*
 * Reports a failed preload request to stats. onFailure maps the failure type string to an AdError2
 * and records its code and message, the listener's message and the elapsed time, under the request
 * id that AdvancePreloadTask generated.
 */
package app.advance;

import java.util.List;

import ad.util.AppContext;
import app.ads.core.AdError2;
import app.applist2.AdDownloadHelper;
import app.mads.MadsConfig;
import ads.request.AdLoadListener;
import ads.stats.MadsStats;

public class AdvanceRequestCallback implements AdLoadListener {

    public final StringBuffer posIdsText;
    public final List posIds;
    public final String requestId;
    public final long startTime;

    public AdvanceRequestCallback(long startTime, String requestId, List posIds, StringBuffer posIdsText) {
        this.startTime = startTime;
        this.requestId = requestId;
        this.posIds = posIds;
        this.posIdsText = posIdsText;
    }

    /**
     * Left empty because successes are reported by AdvancePreloadTask once loadAd returns a body.
     */
    @Override
    public void onSuccess(String adString) {
    }

    @Override
    public void onFailure(String type, String msg) {
        long costTime = System.currentTimeMillis() - startTime;
        AdError2 error;
        // Matching is case-sensitive: "Server", "Network" and "BUILD" map to their errors,
        // anything else to OTHER_ERROR.
        switch (type) {
            case "Server":
                error = AdError2.SERVER_ERROR;
                break;
            case "Network":
                error = AdError2.NETWORK_ERROR;
                break;
            case "BUILD":
                error = AdError2.BUILD_ERROR;
                break;
            default:
                error = AdError2.OTHER_ERROR;
                break;
        }
        // Same cache-flag choice of stats call as the success path, so success and failure for one
        // group land in the same stats stream.
        if (MadsConfig.isCacheAdEnabled(AppContext.context)) {
            AdDownloadHelper.statsMadsResult(requestId, "false", error.message, "", posIds.toString(), posIdsText.toString(), error.code, msg, costTime, "advance");
        } else {
            MadsStats.reportLoadResultSimple(false, posIdsText.toString(), requestId, requestId, false, error.code, msg, "advance", costTime);
        }
    }
}
