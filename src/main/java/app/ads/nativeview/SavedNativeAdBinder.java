/*
 * Fills the saved-status fragment's native ad slot when an ad loads. It inflates ad_native_layout;
 * copies the title, text, call-to-action and icon into it; binds the media view; registers five
 * child views as clickable; and replaces whatever nativeAdContainer held. A load failure only
 * checks that the error is non-null. If the fragment has no context, the ad is dropped.
 */
package app.ads.nativeview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.ads.MediaView;

import java.util.ArrayList;
import java.util.Objects;

import ad.loader.AdLoader;
import app.ads.AdHelper;
import app.ads.core.AdError2;
import app.ads.core.NativeAd;
import app.loader.ad.AdSourceListener;
import kotlin.jvm.internal.Intrinsics;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class SavedNativeAdBinder implements AdSourceListener {
    public final StatusSaverFragmentSaved fragment;

    public SavedNativeAdBinder(StatusSaverFragmentSaved fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    @Override
    public void onAdLoaded(AdLoader adWrapper) {
        Intrinsics.checkNotNullParameter(adWrapper, "adWrapper");
        StatusSaverFragmentSaved fragment = this.fragment;
        Objects.requireNonNull(fragment);
        // getContext returns null while the fragment is not attached, and requireContext below
        // would throw in that state, so the ad is skipped instead.
        if (fragment.getContext() == null) {
            return;
        }
        // The loader is cast to NativeAd; a loader of any other type throws ClassCastException
        // here.
        NativeAd ad = (NativeAd) adWrapper;
        // The container supplies layout parameters, but false keeps the inflated view detached, so
        // it can be added only after the old ad views are cleared.
        View contentView = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.ad_native_layout, fragment.nativeAdContainer, false);
        TextView titleText = (TextView) contentView.findViewById(R.id.native_title);
        TextView contentText = (TextView) contentView.findViewById(R.id.native_text);
        TextView buttonView = (TextView) contentView.findViewById(R.id.native_button);
        ImageView iconImage = (ImageView) contentView.findViewById(R.id.native_icon_image);
        View mainImage = contentView.findViewById(R.id.native_main_image);
        // A missing native_main_image view throws here, before any text is set.
        Intrinsics.checkNotNullExpressionValue(mainImage, "contentView.findViewById(R.id.native_main_image)");
        MediaView mediaView = (MediaView) mainImage;
        titleText.setText(ad.getTitle());
        contentText.setText(ad.getContent());
        buttonView.setText(ad.getCallToAction());
        AdHelper.loadAdImage(iconImage.getContext(), ad.getIconUrl(), iconImage);
        mediaView.setNativeAd(ad.getNativeAd());
        // The title, text, button, icon and media view become the click targets; the root view is
        // registered as the ad view, and null is passed as the third argument.
        ArrayList<View> clickViews = new ArrayList<>();
        Intrinsics.checkNotNullExpressionValue(titleText, "titleText");
        clickViews.add(titleText);
        Intrinsics.checkNotNullExpressionValue(contentText, "contentText");
        clickViews.add(contentText);
        Intrinsics.checkNotNullExpressionValue(buttonView, "buttonView");
        clickViews.add(buttonView);
        Intrinsics.checkNotNullExpressionValue(iconImage, "iconImage");
        clickViews.add(iconImage);
        clickViews.add(mediaView);
        ad.registerView(contentView, clickViews, null);
        // The old views are removed so that only the new ad remains. A null container throws here,
        // after the ad has already been registered with its views.
        Intrinsics.checkNotNull(fragment.nativeAdContainer);
        fragment.nativeAdContainer.removeAllViews();
        Intrinsics.checkNotNull(fragment.nativeAdContainer);
        fragment.nativeAdContainer.addView(contentView);
    }
}
