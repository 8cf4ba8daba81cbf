/*
 * Renders an ad as one image banner: it binds the ad, accepts only material measuring 320 by 50,
 * sizes the BannerView and the image from those values, loads the image, overlays an ad logo, and
 * reports success with the image view. The listener is cast to BannerLoadHandler for both
 * outcomes, and missing material or any other size ends in onLoadFailed with INVALID_AD.
 */
package app.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.callback.AdUtils;
import ads.request.AdItem;
import ads.request.AdMaterial;
import ads.banner.AdLoadCallback;
import ads.banner.BannerLoadHandler;
import ads.banner.BannerView;
import app.ads.core.AdError2;
import app.ads.core.BannerSize;
import app.ads.core.ImageLoader;

import java.util.Objects;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class SingleImageBanner extends AbsBannerBase {


    @Override
    public void loadBanner(Context context, BannerSize size, BannerView bridge, AdItem ad, AdLoadCallback listener) {
        AdUtils.logDebug("Banner.SingleImage", "#loadBanner");
        // Bound before any check, so clicks on the image can reach onClick2 through the trigger
        // created here.
        this.bindAd(ad, listener);
        if (ad != null && ad.getMaterial() != null) {
            AdMaterial banner = ad.getMaterial();
            // The float width is truncated by the cast, so 320.0 and 320.7 both count as 320.
            int width = (int) banner.getWidth();
            // size is only checked for null here, throwing NullPointerException; its value plays
            // no part in the layout.
            Objects.requireNonNull(size);
            // only the 320x50 size is supported
            if (width == 320 && (int) banner.getHeight() == 50) {
                bridge.removeAllViews();
                ImageView imageView = new ImageView(context);
                banner = ad.getMaterial();
                int w = (int) banner.getWidth();
                int h = (int) banner.getHeight();

                // The material's sizes go through AdUtils.dp2pxSystem before use as layout sizes.
                w = AdUtils.dp2pxSystem(w);
                h = AdUtils.dp2pxSystem(h);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(lp);
                // The container gets the same parameters, so it is exactly as large as the image.
                bridge.setLayoutParams(lp);
                ImageLoader.getInstance().loadImageSimple(context, ad.getMaterial().getImageUrl(), imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        onClick2(v.getContext());
                    }
                });
                // Inserted at index 0 so the logo added afterwards draws on top of the image.
                bridge.addView(imageView, 0);

                ImageView adLogoIndicator = new ImageView(context);
                int indicatorWidth = AdUtils.dp2pxSystem(18.0F);
                int indicatorHeight = AdUtils.dp2pxSystem(12.0F);
                lp = new FrameLayout.LayoutParams(indicatorWidth, indicatorHeight);
                // The logo is an 18 by 12 badge pinned to the top-right corner of the banner.
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                adLogoIndicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
                adLogoIndicator.setLayoutParams(lp);
                adLogoIndicator.setImageResource(R.drawable.san_ad_logo);
                // Starts from the bundled logo drawable, which updateAdLogo may then change for
                // this ad.
                AdUtils.updateAdLogo(ad, adLogoIndicator);
                bridge.addView(adLogoIndicator);
                ((BannerLoadHandler)listener).onBannerLoaded(imageView);
            } else {
                // Reached for any size other than 320 by 50, for example a 300 by 250 material.
                AdUtils.warnLog("Banner.SingleImage", "#loadBanner : ad size is not Suitable");
                ((BannerLoadHandler)listener).banner.onLoadFailed(AdError2.INVALID_AD);
            }
        } else {
            AdUtils.logDebug("Banner.SingleImage", "#loadBanner : no CreativeData");
            ((BannerLoadHandler)listener).banner.onLoadFailed(AdError2.INVALID_AD);
        }
    }

}
