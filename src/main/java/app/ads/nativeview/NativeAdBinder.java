/*
 * Fills the video fragment's nativeContainer with a native ad once it loads. It inflates
 * ad_native_layout and copies the ad's title, text, call to action, icon and media into it. It
 * then registers the views for clicks and replaces whatever the container held. A failed load is
 * ignored, so the container keeps its earlier content.
 */
package app.ads.nativeview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.ads.MediaView;

import java.util.ArrayList;

import ad.loader.AdLoader;
import app.ads.AdHelper;
import app.ads.core.AdError2;
import app.ads.core.NativeAd;
import app.loader.ad.AdSourceListener;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class NativeAdBinder implements AdSourceListener {
    public final StatusSaverVideoFragment fragment;

    @Override
    public void onAdLoaded(AdLoader adWrapper) {
        StatusSaverVideoFragment fragment = this.fragment;
        // A null context means the fragment is detached; returning here keeps requireContext below
        // from throwing.
        if (fragment.getContext() == null) {
            return;
        }
        StatusSaverVideoFragment.Companion companion = StatusSaverVideoFragment.Companion;
        // The wrapper must be a NativeAd or this cast throws ClassCastException.
        NativeAd nativeAd = (NativeAd) adWrapper;
        // Inflated with attachToRoot false, so it gets the container's layout params but is added
        // by hand after the old views are removed.
        View contentView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.ad_native_layout, fragment.nativeContainer, false);
        TextView titleText = (TextView) contentView.findViewById(R.id.native_title);
        TextView contentText = (TextView) contentView.findViewById(R.id.native_text);
        TextView buttonView = (TextView) contentView.findViewById(R.id.native_button);
        ImageView iconImage = (ImageView) contentView.findViewById(R.id.native_icon_image);
        View mainImageView = contentView.findViewById(R.id.native_main_image);
        MediaView mediaView = (MediaView) mainImageView;
        titleText.setText(nativeAd.getTitle());
        contentText.setText(nativeAd.getContent());
        buttonView.setText(nativeAd.getCallToAction());
        // The icon is loaded from its URL through AdHelper, while the media view is given the
        // underlying ad object directly.
        AdHelper.loadAdImage(iconImage.getContext(), nativeAd.getIconUrl(), iconImage);
        mediaView.setNativeAd(nativeAd.getNativeAd());
        // These five views are handed to nativeAd.registerView together with the root view.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(titleText);
        clickableViews.add(contentText);
        clickableViews.add(buttonView);
        clickableViews.add(iconImage);
        clickableViews.add(mediaView);
        nativeAd.registerView(contentView, clickableViews, null);
        FrameLayout frameLayout = fragment.nativeContainer;
        // Clearing first leaves exactly one ad layout in the container even when ads load more
        // than once.
        frameLayout.removeAllViews();
        FrameLayout frameLayout2 = fragment.nativeContainer;
        frameLayout2.addView(contentView);
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
    }

    public NativeAdBinder(StatusSaverVideoFragment statusSaverVideoFragment) {
        this.fragment = statusSaverVideoFragment;
    }
}
