/*
 * Renders a loaded native ad into the direct-message activity the same way the home listener does.
 * The NativeAd is inflated from the shared layout and filled with title, body, call-to-action,
 * icon and media. It is then registered with its clickable views and swapped into the activity's
 * container. Load failures leave the container as it was.
 */
package app.ads3;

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

import timemachine.timeunknown.settingpast.status_saver_kotlin.DirectMessage;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class NativeAdListener implements AdSourceListener {
    public final DirectMessage activity;

    public NativeAdListener(DirectMessage activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(AdLoader adLoader) {
        NativeAd nativeAd = (NativeAd) adLoader;
        // Unlike the home listener there is no detach check, because the activity itself is the
        // inflation context.
        View nativeAdView = LayoutInflater.from(this.activity).inflate(R.layout.ad_native_layout, this.activity.nativeAdContainer, false);

        TextView title = nativeAdView.findViewById(R.id.native_title);
        TextView text = nativeAdView.findViewById(R.id.native_text);
        TextView button = nativeAdView.findViewById(R.id.native_button);
        ImageView iconImage = nativeAdView.findViewById(R.id.native_icon_image);
        MediaView mainImage = nativeAdView.findViewById(R.id.native_main_image);

        title.setText(nativeAd.getTitle());
        text.setText(nativeAd.getContent());
        button.setText(nativeAd.getCallToAction());
        // The icon is fetched through AdHelper from its URL, while the main image is bound
        // directly to the underlying native ad object.
        AdHelper.loadAdImage(iconImage.getContext(), nativeAd.getIconUrl(), iconImage);

        mainImage.setNativeAd(nativeAd.getNativeAd());

        ArrayList<View> clickViews = new ArrayList<>();
        clickViews.add(title);
        clickViews.add(text);
        clickViews.add(button);
        clickViews.add(iconImage);
        clickViews.add(mainImage);

        nativeAd.registerView(nativeAdView, clickViews, null);

        // Removing existing children first keeps only the newest ad in the container.
        this.activity.nativeAdContainer.removeAllViews();
        this.activity.nativeAdContainer.addView(nativeAdView);
    }

    @Override
    public void onAdLoadFailed(AdError2 error) {
    }
}
