/*
 * Fills the frame with an ad's main media on each setNativeAd call. Earlier children are removed,
 * and the AdItem is taken from a BaseMadsAd. The frame then gets either a NativeMediaView bound to
 * that item or a center-cropped ImageView loaded from the material's image URL.
 */
package com.brivatix.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ad.cache.MadsHelper;
import ad.nativemedia.NativeMediaView;
import ads.request.AdItem;
import app.ads.AdHelper;
import app.loader.ad.NativeAdData;

import com.brivatix.mads.base.BaseMadsAd;

/**
 * The main media of a native ad card (native_main_image of ad_native_layout): the creative's
 * video in a NativeMediaView when the ad has one, else its main image.
 */
public class MediaView extends FrameLayout {

    public NativeAdData nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAdData nativeAd) {
        this.nativeAd = nativeAd;
        // Cleared first so a reused view never keeps a previous ad's media, even when the new ad
        // has nothing to show.
        removeAllViews();
        // Ads of any other class yield no AdItem and leave the frame empty.
        AdItem adItem = nativeAd instanceof BaseMadsAd ? ((BaseMadsAd) nativeAd).getAdData() : null;
        if (adItem == null || adItem.getMaterial() == null) {
            return;
        }
        // MadsHelper decides which ads get the media view; every other ad falls back to the static
        // image.
        if (MadsHelper.isSupportedAd(adItem)) {
            NativeMediaView mediaView = new NativeMediaView(getContext());
            mediaView.setAdData(adItem);
            // -1 is MATCH_PARENT, so the child fills the frame in both directions.
            addView(mediaView, new FrameLayout.LayoutParams(-1, -1));
        } else {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            AdHelper.loadAdImage(getContext(), adItem.getMaterial().getImageUrl(), imageView);
        }
    }
}
