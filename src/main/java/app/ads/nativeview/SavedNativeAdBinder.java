package app.ads.nativeview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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

/**
 * Fills the native ad layout from a loaded ad and puts it in nativeAdContainer, replacing whatever
 * was there.
 */
public final class SavedNativeAdBinder implements AdSourceListener {
    public final StatusSaverFragmentSaved fragment;

    public SavedNativeAdBinder(StatusSaverFragmentSaved statusSaverFragmentSaved) {
        this.fragment = statusSaverFragmentSaved;
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    @Override
    public void onAdLoaded(AdLoader adWrapper) {
        Intrinsics.checkNotNullParameter(adWrapper, "adWrapper");
        StatusSaverFragmentSaved fragment = this.fragment;
        StatusSaverFragmentSaved.Companion companion = StatusSaverFragmentSaved.Companion;
        Objects.requireNonNull(fragment);
        if (fragment.getContext() == null) {
            return;
        }
        // Any loaded ad that is not a NativeAd throws ClassCastException here.
        NativeAd ad = (NativeAd) adWrapper;
        // attachToRoot is false, so the view joins the container only at addView below. The parent
        // only supplies layout params.
        View inflate = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.ad_native_layout, fragment.nativeAdContainer, false);
        TextView textView = (TextView) inflate.findViewById(R.id.native_title);
        TextView textView2 = (TextView) inflate.findViewById(R.id.native_text);
        TextView textView3 = (TextView) inflate.findViewById(R.id.native_button);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.native_icon_image);
        View mainImage = inflate.findViewById(R.id.native_main_image);
        // A layout without native_main_image throws here. A missing title, text, button or icon
        // would instead fail at its first use below.
        Intrinsics.checkNotNullExpressionValue(mainImage, "contentView.findViewById(R.id.native_main_image)");
        MediaView mediaView = (MediaView) mainImage;
        textView.setText(ad.getTitle());
        textView2.setText(ad.getContent());
        textView3.setText(ad.getCallToAction());
        AdHelper.loadAdImage(imageView.getContext(), ad.getIconUrl(), imageView);
        mediaView.setNativeAd(ad.getNativeAd());
        // These five views are registered with the ad. Registration happens before the view is
        // attached.
        ArrayList<View> arrayList = new ArrayList<>();
        Intrinsics.checkNotNullExpressionValue(textView, "titleText");
        arrayList.add(textView);
        Intrinsics.checkNotNullExpressionValue(textView2, "contentText");
        arrayList.add(textView2);
        Intrinsics.checkNotNullExpressionValue(textView3, "buttonView");
        arrayList.add(textView3);
        Intrinsics.checkNotNullExpressionValue(imageView, "iconImage");
        arrayList.add(imageView);
        arrayList.add(mediaView);
        ad.registerView(inflate, arrayList, null);
        FrameLayout frameLayout = fragment.nativeAdContainer;
        Intrinsics.checkNotNull(frameLayout);
        // The container is cleared first, so repeated loads leave exactly one ad view.
        frameLayout.removeAllViews();
        FrameLayout frameLayout2 = fragment.nativeAdContainer;
        Intrinsics.checkNotNull(frameLayout2);
        frameLayout2.addView(inflate);
    }
}
