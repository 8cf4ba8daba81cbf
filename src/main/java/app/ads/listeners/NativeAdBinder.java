/*
 * Fills the status saver fragment's native ad slot once an ad source reports a loaded ad.
 * onAdLoaded casts the loaded object to NativeAd, inflates the shared native layout, and copies
 * the title, text and call-to-action into it. It then hands the icon URL and media to their views,
 * registers the five views as clickable, and swaps the result into the fragment's
 * nativeAdContainer. A failed load does nothing, so the container keeps whatever it already
 * showed.
 */
package app.ads.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatix.ads.MediaView;

import java.util.ArrayList;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

import ad.loader.AdLoader;
import app.ads.AdHelper;
import app.ads.core.AdError2;
import app.ads.core.NativeAd;
import app.loader.ad.AdSourceListener;

public final class NativeAdBinder implements AdSourceListener {

    public final StatusSaverFragment fragment;

    public NativeAdBinder(StatusSaverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(AdLoader adWrapper) {
        // The cast assumes the source reporting here loads native ads; any other AdLoader subtype
        // would throw ClassCastException.
        NativeAd ad = (NativeAd) adWrapper;

        StatusSaverFragment host = this.fragment;
        // requireContext below throws when the fragment has no context, so a detached fragment
        // drops the ad instead.
        if (host.getContext() == null) {
            return;
        }
        // attachToRoot is false: the container only supplies layout params here, and the view is
        // added only after the container is cleared.
        View view = LayoutInflater.from(host.requireContext()).inflate(R.layout.ad_native_layout, host.nativeAdContainer, false);

        TextView title = view.findViewById(R.id.native_title);
        TextView content = view.findViewById(R.id.native_text);
        TextView button = view.findViewById(R.id.native_button);
        ImageView icon = view.findViewById(R.id.native_icon_image);
        MediaView flyIn = view.findViewById(R.id.native_main_image);

        title.setText(ad.getTitle());
        content.setText(ad.getContent());
        button.setText(ad.getCallToAction());

        // Load icon image and set it to the view
        AdHelper.loadAdImage(icon.getContext(), ad.getIconUrl(), icon);
        flyIn.setNativeAd(ad.getNativeAd());

        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(content);
        clickableViews.add(button);
        clickableViews.add(icon);
        clickableViews.add(flyIn);

        // Register view with click listeners.
        ad.registerView(view, clickableViews, null);

        // Clearing first keeps exactly one ad view in the slot even when several loads complete.
        host.nativeAdContainer.removeAllViews();
        host.nativeAdContainer.addView(view);
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
    }
}
