/*
 * Listener for a cache-type request. It only reports the outcome and passes the response to
 * handleUnexistedIds with AdLoadType.CACHE. It neither parses ads nor posts to the loader's
 * handler, so onLoadSuccess and onLoadFailed are not reached from here.
 */
package ad.loader2;

import org.json.JSONObject;

import ad.cache.MadsHelper;
import ads.request.AdLoadListener;
import ads.request.AdLoadType;
import app.mads.MadsConfig;

public class CacheResponseCallback implements AdLoadListener {
    public final BaseAdLoader loader;

    public CacheResponseCallback(BaseAdLoader baseAdLoader) {
        this.loader = baseAdLoader;
    }

    @Override
    public void onSuccess(String body) {
        boolean reported = false;
        try {
            // Success is reported only after the body parses as JSON. Any exception before that is
            // reported with code -1.
            JSONObject response = new JSONObject(body);
            BaseAdLoader.reportSuccess(this.loader);
            reported = true;

            BaseAdLoader.flushStatus(this.loader);

            AdLoadType loadType = AdLoadType.CACHE;

            String group = this.loader.adRequest.group;

            MadsHelper.handleUnexistedIds(MadsConfig.getOfflinePosIds(), response, loadType, group, false, null);
        } catch (Exception e) {
            // An exception thrown after reportSuccess, in flushStatus or handleUnexistedIds, is
            // swallowed, so one response never gets both a success and a failure report.
            if (!reported) {
                BaseAdLoader.reportFailure(this.loader, -1, e.getMessage());
            }
        }
    }

    @Override
    public void onFailure(String error, String message) {
        // The error string is mapped to a numeric code through errorCodeOf before the failure is
        // reported.
        int errorCode = BaseAdLoader.errorCodeOf(this.loader, error);

        BaseAdLoader.reportFailure(this.loader, errorCode, message);
    }
}
