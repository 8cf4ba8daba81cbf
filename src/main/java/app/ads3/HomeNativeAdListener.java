/*
 * Fills the home fragment's native-ad slot when the ad source reports a loaded ad. The loader is
 * cast to NativeAd and a fresh view is inflated from the shared native layout. Its title, body,
 * call-to-action, icon and media fields are filled, and the five views are registered as
 * clickable. The new view then replaces whatever the container held, while load failures are only
 * logged.
 */
package app.ads3;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdHelper;
import app.ads.core.AdError2;
import app.ads.core.NativeAd;
import app.loader.ad.AdSourceListener;
import ad.loader.AdLoader;

import com.brivatix.ads.MediaView;

import java.util.ArrayList;

import timemachine.timeunknown.settingpast.status_saver_kotlin.HOMEFragment;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class HomeNativeAdListener implements AdSourceListener {
    public final HOMEFragment fragment;

    public HomeNativeAdListener(HOMEFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        // The cast needs this listener to be attached only to loaders that deliver NativeAd
        // instances; any other loader type throws ClassCastException here.
        NativeAd nativeAd = (NativeAd) adLoader;
        // A fragment detached from its activity has no context to inflate with, so the loaded ad
        // is dropped rather than shown.
        if (this.fragment.getActivity() == null) {
            return;
        }
        // Inflating with attachToRoot false gives the view the container's layout params without
        // adding it yet; it is added only after registration below.
        View nativeAdView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.ad_native_layout,
                this.fragment.nativeAdContainer, false);

        TextView title = nativeAdView.findViewById(R.id.native_title);
        TextView text = nativeAdView.findViewById(R.id.native_text);
        TextView button = nativeAdView.findViewById(R.id.native_button);
        ImageView iconImage = nativeAdView.findViewById(R.id.native_icon_image);
        MediaView mainImage = nativeAdView.findViewById(R.id.native_main_image);

        title.setText(nativeAd.getTitle());
        text.setText(nativeAd.getContent());
        button.setText(nativeAd.getCallToAction());
        AdHelper.loadAdImage(iconImage.getContext(), nativeAd.getIconUrl(), iconImage);

        mainImage.setNativeAd(nativeAd.getNativeAd());

        ArrayList<View> clickables = new ArrayList<>();
        clickables.add(title);
        clickables.add(text);
        clickables.add(button);
        clickables.add(iconImage);
        clickables.add(mainImage);

        // Registration happens before the view is attached, with the five filled views passed as
        // the clickable list.
        nativeAd.registerView(nativeAdView, clickables, null);

        // Clearing first keeps a single ad in the container when a later load fires again.
        this.fragment.nativeAdContainer.removeAllViews();
        this.fragment.nativeAdContainer.addView(nativeAdView);
    }

    @Override
    public void onAdLoadFailed(AdError2 error) {
        Log.d("SAN - Home", error.message);
    }
}
