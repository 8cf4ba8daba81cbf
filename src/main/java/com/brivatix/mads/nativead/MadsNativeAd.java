/*
 * The own network's native ad. innerLoad reuses one NativeLoader and gives it a fresh callback
 * object. The ad's data lives in mAdData, which makes the ad ready and which every getter reads.
 * prepare wires each click view to the click trigger and registers the host with an
 * ImpressionTracker. The tracker reports SHOWN, the show stat and the show count once the view
 * stays visible for the configured time.
 */
package com.brivatix.mads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import ad.action.ClickTrigger;
import ad.action.ImpressionCallback;
import ad.action.ImpressionTracker;
import ads.stats.MadsStats;
import app.ad.nativead.NativeCallback;
import app.ad.nativead.NativeLoader;
import app.ads.core.AdConfig;
import app.ads.core.AdError2;
import app.callback.AdUtils;
import app.loader.ad.AdEvent;
import app.loader.ad.NativeAdData;
import app.mads.MadsConfig;

import com.brivatix.mads.base.BaseMadsAd;

import java.util.Collections;
import java.util.List;

import ads.request.AdItem;

/**
 * The own network's native ad: innerLoad asks the ad server through a NativeLoader, whose callback
 * {@link c} stores the loaded AdItem here and reports the wrapper to the placement. Once the
 * prepared view has been on screen for the impression time, the ad's show is recorded.
 */
public class MadsNativeAd extends BaseMadsAd implements NativeAdData {

    /**
     * Null until loaded; getAdData, isAdReady and the text getters all read this one field.
     */
    public AdItem mAdData;
    public ClickTrigger mActionTrigger;
    public NativeLoader mNativeLoader;
    public ImpressionTracker mImpressionTracker;

    public MadsNativeAd(Context context, String spotId) {
        super(context, spotId, null);
    }

    /** NativeLoader's callback; this$0 is the ad it reports to. */
    public static class c implements NativeCallback {
        public final MadsNativeAd this$0;

        public c(MadsNativeAd ad) {
            this.this$0 = ad;
        }

        public void a(AdError2 error) {
            this$0.onAdLoadError(error);
        }
    }

    @Override
    public void innerLoad() {
        super.innerLoad();
        if (mNativeLoader == null) {
            mNativeLoader = new NativeLoader(mContext, getAdInfo());
        }
        // A new callback object is made per load; its a method turns a load error into
        // onAdLoadError on this ad.
        mNativeLoader.callback = new c(this);
        mNativeLoader.load();
    }

    /** Handler on the main looper for the click trigger's messages. */
    public Handler initHandler() {
        // Each call makes a new Handler bound to the main looper.
        return new Handler(Looper.getMainLooper());
    }

    @Override
    public AdItem getAdData() {
        return mAdData;
    }

    @Override
    public boolean isAdReady() {
        return mAdData != null;
    }

    @Override
    public AdConfig getAdFormat() {
        return AdConfig.NATIVE;
    }

    @Override
    public void prepare(View view, FrameLayout.LayoutParams imageLayoutParams) {
        // The single view is both the impression host and the only click target.
        prepare(view, Collections.singletonList(view), imageLayoutParams);
    }

    @Override
    public void prepare(View host, List<View> clickViews, FrameLayout.LayoutParams imagePlacement) {
        for (View view : clickViews) {
            // Each click is first handed to mActionTrigger with the source "cardnonbutton", then
            // reported as CLICKED. The trigger must therefore be set before the user can tap.
            view.setOnClickListener(v -> {
                mActionTrigger.clickAd(v.getContext(), null, "cardnonbutton");
                notifyAdAction(AdEvent.CLICKED);
            });
        }
        // One tracker per ad; a later prepare adds another host view to the same tracker.
        if (mImpressionTracker == null) {
            mImpressionTracker = new ImpressionTracker(host.getContext());
        }
        mImpressionTracker.addView(host, new ImpressionCallback() {
            @Override
            public void onImpression(View view) {
                notifyAdAction(AdEvent.SHOWN);
                // Records the show for whatever ad data is held at impression time.
                MadsStats.reportShow(mAdData);
                AdUtils.increaseShowCount(mAdData);
            }

            @Override
            public int getMinVisibleMillis() {
                // The minimum on-screen time comes from MadsConfig on each query.
                return MadsConfig.getImpressionMinTimeViewed();
            }

            // Nothing is done when tracking of the view begins.
            @Override
            public void onTrackedView() {
            }
        });
    }

    @Override
    public String getTitle() {
        return mAdData == null ? null : mAdData.getTitle();
    }

    @Override
    public String getContent() {
        // Each material-backed getter returns null when either the ad or its material is missing.
        return mAdData == null || mAdData.getMaterial() == null ? null : mAdData.getMaterial().getDescription();
    }

    @Override
    public String getCallToAction() {
        return mAdData == null || mAdData.getMaterial() == null ? null : mAdData.getMaterial().getButtonText();
    }

    @Override
    public String getIconUrl() {
        return mAdData == null || mAdData.getMaterial() == null ? null : mAdData.getMaterial().getIconUrl();
    }
}
