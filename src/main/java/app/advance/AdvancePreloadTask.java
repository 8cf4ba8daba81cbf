/*
 * Performs the network side of preloading as a background task: doWork sends one ad request per
 * pos-id group, in order, under a keep-alive. A returned body is parsed, reported as a success
 * with code 200 and passed with offlinePosIds to MadsHelper.handleUnexistedIds. Failures reported
 * through the load listener go to AdvanceRequestCallback, while exceptions thrown here are
 * reported as a preload result with no data. A failure in one group does not stop later groups.
 */
package app.advance;

import android.text.TextUtils;

import app.ads.core.BackgroundTask;

import ad.util.AppContext;
import ad.util.MultiValueMap;
import ad.cache.MadsHelper;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import app.mads.MadsConfig;
import ads.request.AdLoadType;
import ads.request.AdRequest;
import ads.stats.MadsStats;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class AdvancePreloadTask extends BackgroundTask {
    /**
     * Each element is a List<String> of pos ids; the raw type is cast back in doWork.
     */
    public final List posIdGroups;
    public final List offlinePosIds;
    /**
     * Maps pos ids to their tags; the whole map goes to each request builder, even though a
     * request covers only its own group's ids.
     */
    public final MultiValueMap posTypes;
    public final int sourceType;

    public AdvancePreloadTask(String name, List posIdGroups, MultiValueMap posTypes, int sourceType, List offlinePosIds) {
        super(name);
        this.posIdGroups = posIdGroups;
        this.posTypes = posTypes;
        this.sourceType = sourceType;
        this.offlinePosIds = offlinePosIds;
    }

    @Override
    public void doWork() {
        AdUtils.startKeepAlive(AppContext.context, "advance_get_ads");
        final Iterator iterator = posIdGroups.iterator();
        while (iterator.hasNext()){
            List<String> advanceIds = (List) iterator.next();
            try {
                long startTime = System.currentTimeMillis();
                // Ids joined with a trailing underscore, e.g. [a, b] gives "a_b_"; used as the
                // stats key.
                final StringBuffer posIdsText = new StringBuffer();
                for (String posId : advanceIds) {
                    posIdsText.append(posId);
                    posIdsText.append("_");
                }
                AdUtils.logDebug("Advance.Manager", "-------start request: " + advanceIds.toString());
                // A fresh UUID tags each request and serves as the request id in every stat for
                // this group, linking callback failures and success reports.
                String requestAdId = UUID.randomUUID().toString();
                AdRequest.Builder builder = new AdRequest.Builder(AppContext.context, advanceIds, posTypes);
                builder.loadType = sourceType;
                builder.adCount = MadsConfig.getAdLoadCount(sourceType);
                builder.connectTimeout = MadsConfig.getAdvanceConnectTimeout();
                builder.readTimeout = MadsConfig.getAdvanceReadTimeout();
                builder.tag = requestAdId;
                final AdRequest mAdRequest = new AdRequest(builder);

                // startTime is taken before the request is built, so reported costs include
                // building and the network call.
                AdvanceRequestCallback iAdLoadListener = new AdvanceRequestCallback(startTime, requestAdId, advanceIds, posIdsText);
                String requestBody = mAdRequest.loadAd(iAdLoadListener);
                // An empty body skips this group; later groups are still requested.
                if (TextUtils.isEmpty(requestBody)) {
                    continue;
                }
                JSONObject returnObj = new JSONObject(requestBody);
                long costTime1 = System.currentTimeMillis() - startTime;
                // The cache flag is read again here rather than derived from sourceType, so the
                // stats call follows the config at response time.
                if (MadsConfig.isCacheAdEnabled(AppContext.context)) {
                    AdDownloadHelper.statsMadsResult(requestAdId, "true", "", "", advanceIds.toString(), posIdsText.toString(), 200, "", costTime1, "advance");
                } else {
                    MadsStats.reportLoadResultSimple(true, posIdsText.toString(), requestAdId, requestAdId, true, 200, "", "advance", costTime1);
                }
                // True whenever more than one group exists, for every group in this run.
                boolean isBatch = posIdGroups.size() > 1 ? true : false;
                MadsHelper.handleUnexistedIds(offlinePosIds, returnObj, AdLoadType.ADVANCE, requestAdId,isBatch ,new AdvanceRequestListener(advanceIds));
            } catch (Exception e) {
                // Catches JSON parse errors and failures from building or loading; posIdsText is
                // rebuilt because the one in the try is out of scope here.
                final StringBuffer posIdsText = new StringBuffer();
                for (String posId : advanceIds) {
                    posIdsText.append(posId);
                    posIdsText.append("_");
                }
                MadsStats.reportPreloadResult(AppContext.context, posIdsText.toString(), null);
            }
        }
        // Stopped after all groups, paired with the start by the same tag.
        AdUtils.stopKeepAlive(AppContext.context, "advance_get_ads");
    }
}
