/*
 * Handles the response to a normal ad request. It parses ret_code, err_msg and the server
 * timestamp into the loader and ServerClock, stores layer_config_version, and hands the first
 * placement's ads to parseAdsResponse. After reporting success it calls release to prepare the ad.
 * When the JSON is malformed or the request fails, a cached current ad is offered through
 * onAdReady if caching is enabled; otherwise an error message goes to the loader's handler. The
 * handler casts assume the loader is an AdLoader.
 */
package ad.loader2;

import android.os.Handler;

import ad.cache.MadsHelper;
import ad.util.AppContext;
import ad.util.ArithState;
import ad.util.PrefStore;
import ads.request.AdLoadListener;
import ads.request.AdLoadType;
import app.ads.core.AdError2;
import app.callback.AdUtils;
import app.mads.MadsConfig;
import timing.ServerClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseCallback implements AdLoadListener {

    public final BaseAdLoader loader;

    public AdResponseCallback(BaseAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject response = new JSONObject(body);
            this.loader.retCode = response.optInt("ret_code", 0);
            this.loader.errorMessage = response.optString("err_msg");
            // The timestamp is in seconds and is converted to milliseconds; for example 1500
            // becomes 1500000. A missing or zero value leaves the clock untouched.
            long serverTime = response.optLong("timestamp", 0L) * 1000;

            ServerClock instance = ServerClock.getInstance();
            // serverTime and offset are updated together under the clock's lock. The offset is
            // server minus local time, so adding it to the local time approximates server time.
            synchronized (instance) {
                if (serverTime > 0) {
                    instance.serverTime = serverTime;
                    instance.offset = serverTime - System.currentTimeMillis();
                }
            }

            this.loader.responseTime = System.currentTimeMillis();
            String layerConfigVersion = response.optString("layer_config_version");
            // Stored in the "ad_settings" preferences; optString yields an empty string when the
            // key is absent.
            new PrefStore(AppContext.context, "ad_settings").putString("layer_config_version", layerConfigVersion, true);
            int next = ArithState.counter + 79;
            ArithState.state = next % 128;

            // A missing placements array or an empty one makes getJSONArray or getJSONObject throw
            // JSONException, which lands in the catch below.
            JSONArray ads = response.getJSONArray("placements").getJSONObject(0).getJSONArray("ads");
            // No ads posts NO_AD and reports the failure, and release is never called.
            if (ads.length() == 0) {
                this.loader.notifyError(AdError2.NO_AD);
                BaseAdLoader.reportFailure(this.loader, AdError2.NO_AD.code, AdError2.NO_AD.message);
                return;
            }

            int cursor = BaseAdLoader.sCursor + 65;
            BaseAdLoader.sState = cursor % 128;
            boolean even = cursor % 2 == 0;
            this.loader.parseAdsResponse(ads);
            if (even) {
                // throws ArithmeticException on purpose
                int trap = 53 / 0;
            }

            BaseAdLoader.sState = (BaseAdLoader.sCursor + 49) % 128;

            BaseAdLoader.flushStatus(this.loader);

            AdLoadType loadType = AdLoadType.NORMAL;
            String group = this.loader.adRequest.group;

            MadsHelper.handleUnexistedIds(MadsConfig.getOfflinePosIds(), response, loadType, group, false, null);

            BaseAdLoader.reportSuccess(this.loader);

            // Called last, so ad preparation begins only after the status flush and the success
            // report.
            this.loader.release();
        } catch (JSONException e) {
            // Only JSONException is caught here; other exceptions propagate to the caller.
            String failureMessage;
            // A cached ad is marked with status "3" and offered with fromCache true. The report
            // then carries "has_ad_cache" instead of the exception message.
            if (hasCachedAd()) {
                this.loader.currentAd.markStatus("3");

                this.loader.onAdReady(this.loader.currentAd, true);

                failureMessage = "has_ad_cache";
            } else {
                Handler handler = ((AdLoader) this.loader).handler;
                // The error code is the ret_code read before the failure, or 0 if the body itself
                // did not parse.
                handler.sendMessage(handler.obtainMessage(2, new AdError2(this.loader.retCode, e.getMessage())));
                failureMessage = e.getMessage();
            }

            BaseAdLoader.reportFailure(this.loader, this.loader.retCode, failureMessage);
        }
    }

    @Override
    public void onFailure(String error, String message) {
        // The error is posted unless a cached ad is served, so the handler receives either a
        // failure or a success message for one request.
        int errorCode = BaseAdLoader.errorCodeOf(this.loader, error);
        String failureMessage = message;
        boolean served = false;
        if (hasCachedAd()) {
            this.loader.currentAd.markStatus("3");
            served = this.loader.onAdReady(this.loader.currentAd, true);
            // The report says "has_ad_cache" whenever a cached ad exists, even if onAdReady
            // rejected it.
            failureMessage = "has_ad_cache";
        }
        if (!served) {
            Handler handler = ((AdLoader) this.loader).handler;
            handler.sendMessage(handler.obtainMessage(2, new AdError2(errorCode, message)));
        }
        BaseAdLoader.reportFailure(this.loader, errorCode, failureMessage);
        AdUtils.logDebug("Mads.BaseLoader", "#onAdRequestError placementId = " + this.loader.getPlacementId() + ", msg:" + failureMessage);
    }

    /**
     * True only when ad caching is enabled in config and currentAd is non-null; the ad's validity
     * is not checked here.
     */
    public final boolean hasCachedAd() {
        return MadsConfig.isCacheAdEnabled(this.loader.context) && this.loader.currentAd != null;
    }
}
