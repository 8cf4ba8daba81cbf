/*
 * Base for a network ad that drives one load attempt and its display callbacks. load sets AdUnit
 * state 1, records load_time, tries to reuse an available cached AdWrapper, and otherwise arms a
 * main-looper timeout and calls innerLoad. The result arrives through onAdLoaded or onAdLoadError,
 * which cancel the timeout, set state 2 or 3 and notify the AdLoadListener; notifyAdAction relays
 * display events.
 */
package app.loader.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ads.core.AdConfig;
import app.ads.core.AdError2;
import app.ads.core.AdUnit;
import ad.loader.LoaderCache;
import app.ads.device.DeviceUtils;
import app.callback.AdUtils;
import ad.cache.MadsHelper;
import ad.util.AppContext;
import ads.stats.StatsReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseAd {
    private static final int MSG_TIMEOUT = 7;

    private Context mContext;
    private AdUnit mAdInfo;
    public String mSpotId;
    public Map<String, Object> mLocalExtras;
    private AdLoadListener mAdLoadInnerListener;
    private AdActionListener mAdActionListener;
    /**
     * Set by VIDEO_COMPLETE, passed to the listener on DISMISSED, and cleared only by
     * resetFullAdHasComplete, so it carries over between shows until reset.
     */
    private boolean mRewardedAdHasComplete;
    /**
     * Milliseconds load waits before ending the attempt as TIMEOUT; read when load arms the timer,
     * so change it before calling load.
     */
    public long TIMEOUT_DEF = 60000L;

    private final Handler mHandler;

    public BaseAd(Context context, String spotId, Map<String, Object> localExtras) {
        this.mContext = context;
        this.mSpotId = spotId;
        this.mLocalExtras = localExtras;
        // Bound to the main looper, so the timeout error and its listener callback run on the main
        // thread.
        this.mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null && msg.what == MSG_TIMEOUT) {
                    onAdLoadError(AdError2.TIMEOUT);
                }
            }
        };
    }

    public AdUnit getAdInfo() {
        return mAdInfo;
    }

    public long getBid() {
        return mAdInfo == null ? -1 : mAdInfo.bid;
    }

    /**
     * Needs load to have run, since it reads mAdInfo. With load_time 1000 and now 4000 the result
     * is 3000; a non-Long extra leaves loadTime 0, giving the current epoch time.
     */
    public long getLoadDuration() {
        long currentTimeMillis = System.currentTimeMillis();
        long loadTime = 0L;
        Object value = mAdInfo.getExtra("load_time", 0L);
        try {
            loadTime = (Long) value;
        } catch (ClassCastException e) {
            AdUtils.warnLog("ObjectExtras", AdUtils.formatLocale("%s's content extras is not %s type.", "load_time", "long"));
        }
        return currentTimeMillis - loadTime;
    }

    public String getSpotId() {
        return mSpotId;
    }

    public String getPlacementId() {
        return mAdInfo == null ? "" : mAdInfo.layer;
    }

    public abstract String getNetworkId();

    public abstract String getTrackKey();

    public abstract boolean isAdReady();

    public String getAdDetail() {
        return "";
    }

    public abstract AdConfig getAdFormat();

    public Context getContext() {
        return mContext;
    }

    public void onAdLoaded(AdWrapper wrapper) {
        onAdLoaded(wrapper, false);
    }

    public void onAdLoaded(AdWrapper wrapper, boolean reload) {
        if (wrapper == null) {
            onAdLoadError(AdError2.NO_AD);
            return;
        }
        // Clears the pending timeout so it cannot also report an error after success.
        mHandler.removeCallbacksAndMessages(null);
        long bid = wrapper.getBid();
        // A positive wrapper bid replaces the unit's bid; -1 from a wrapper without an ad leaves
        // it unchanged.
        if (bid > 0L && bid != mAdInfo.bid) {
            mAdInfo.bid = bid;
        }
        mAdInfo.updateState(2, null, reload);
        StatsReporter.reportAdEvent(mContext, mAdInfo, "loaded_success", null);
        if (mAdLoadInnerListener != null) {
            mAdLoadInnerListener.onLoadSuccess(mAdInfo, wrapper);
        }
    }

    public void onAdLoadError(AdError2 error) {
        // Cancels any pending timeout so an error from innerLoad is not followed by a second
        // TIMEOUT error.
        mHandler.removeCallbacksAndMessages(null);
        mAdInfo.updateState(3, error, false);
        StatsReporter.reportAdEvent(mContext, mAdInfo, "loaded_error", error);
        if (mAdLoadInnerListener != null) {
            mAdLoadInnerListener.onLoadError(mAdInfo, error);
        }
    }

    public void load(AdUnit adInfo) {
        // mAdInfo and load_time are set before anything can call back, since onAdLoaded and
        // onAdLoadError dereference mAdInfo.
        adInfo.setState(1);
        mAdInfo = adInfo;
        adInfo.putExtra("load_time", System.currentTimeMillis());
        AdWrapper wrapper = null;
        LoaderCache loaderCache = LoaderCache.getInstance();
        // reuse a cached, still available ad unless the spot is pacing-limited or capped
        if (!loaderCache.loaders.isEmpty() && !MadsHelper.isSpotInPacing(AppContext.context, mAdInfo.layer, mAdInfo.getLowerName())
                && !MadsHelper.isSpotOutOfCap(AppContext.context, mAdInfo.layer, mAdInfo.getLowerName(), false)) {
            // Prunes every unavailable wrapper from the shared cache before the lookup, so a stale
            // entry is never reused.
            Iterator<AdWrapper> it = loaderCache.loaders.values().iterator();
            while (it.hasNext()) {
                if (!it.next().isAvailable()) {
                    it.remove();
                }
            }
            wrapper = loaderCache.loaders.get(adInfo.identity);
        }
        if (wrapper != null) {
            // Reuse reports success with reload true and skips both the timeout and innerLoad.
            onAdLoaded(wrapper, true);
            return;
        }
        // Armed before innerLoad so a network that never answers still ends as TIMEOUT.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_DEF);
        try {
            innerLoad();
        } catch (Throwable e) {
            // A throw from innerLoad becomes an UNKNOWN-coded error carrying its message, then is
            // reported as an ERR_AdLoadException event with the stack trace.
            onAdLoadError(new AdError2(AdError2.UNKNOWN.code, e.getMessage()));
            Context context = this.mContext;
            AdUnit loadingAdInfo = this.mAdInfo;
            if (context != null && loadingAdInfo != null) {
                try {
                    HashMap<String, String> params = new LinkedHashMap<>();
                    params.put("group_id", loadingAdInfo.layer);
                    params.put("placement_id", loadingAdInfo.identity);
                    params.put("ad_type", loadingAdInfo.getAdTypeName());
                    params.put("is_from_gp", DeviceUtils.getInstallSource());
                    params.put("err_stack", StatsReporter.getStackTrace(e));
                    StatsReporter.onEvent(context, "ERR_AdLoadException", params);
                } catch (Exception reportError) {
                    MadsHelper.logDebug("Stats.AdFunnel", "collectAdLoadException error : e " + reportError.getMessage());
                }
            }
        }
    }

    /**
     * Subclasses start the real request here and answer through onAdLoaded or onAdLoadError; this
     * default does nothing, leaving the timeout to fail the load.
     */
    public void innerLoad() {
    }

    public void setAdLoadListener(AdLoadListener adLoadInnerListener) {
        this.mAdLoadInnerListener = adLoadInnerListener;
    }

    public void setAdActionListener(AdActionListener adActionListener) {
        this.mAdActionListener = adActionListener;
    }

    public void notifyAdAction(AdEvent adEvent) {
        this.notifyAdAction(adEvent, null);
    }

    public void notifyAdAction(AdEvent adEvent, Map<String, Object> valueSet) {
        // With no action listener every event, VIDEO_COMPLETE included, is ignored, so the
        // completion flag is not set either.
        if (this.mAdActionListener == null) return;
        switch (adEvent) {
            case SHOWN:
                this.mAdActionListener.onAdShown();
                break;
            case CLICKED:
                this.mAdActionListener.onAdClicked();
                break;
            case SHOW_FAILED: {
                AdError2 adError = AdError2.UNKNOWN;
                // Takes the error from the adError entry only when it is an AdError2; otherwise
                // reports UNKNOWN.
                if (valueSet != null && valueSet.get("adError") instanceof AdError2) {
                    adError = (AdError2) valueSet.get("adError");
                }
                this.mAdActionListener.onAdShowFailed(adError);
                break;
            }
            case DISMISSED:
                this.mAdActionListener.onAdDismissed(this.mRewardedAdHasComplete);
                break;
            case VIDEO_COMPLETE:
                this.mAdActionListener.onVideoComplete();
                this.mRewardedAdHasComplete = true;
                break;
            default:
                break;
        }
    }

    public void resetFullAdHasComplete() {
        this.mRewardedAdHasComplete = false;
    }
}
