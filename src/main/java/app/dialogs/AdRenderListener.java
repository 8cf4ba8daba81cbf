/*
 * Renders a loaded native ad inside the exit dialog. ExitDialogFragment creates the loader and
 * sets this as its listener. onAdLoaded inflates the native layout, fills the title, text and
 * button, passes the icon URL and native ad to their views, and registers the clickable views. It
 * then replaces whatever renderContainer held, while a failed load is only logged.
 */
package app.dialogs;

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

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class AdRenderListener implements AdSourceListener {

    public final ExitDialogFragment host;

    public AdRenderListener(ExitDialogFragment host) {
        this.host = host;
    }

    @Override
    public void onAdLoaded(AdLoader adWrapper) {
        ExitDialogFragment host = this.host;
        // Without an activity the dialog is detached and there is nothing to inflate with, so the
        // ad is dropped.
        if (host.getActivity() == null) {
            return;
        }
        NativeAd ad = (NativeAd) adWrapper;

        // renderContainer is assigned in onViewCreated before the load starts, so it is already
        // set when this callback runs.
        View view = LayoutInflater.from(host.getActivity()).inflate(R.layout.ad_native_layout, host.renderContainer, false);

        TextView title = view.findViewById(R.id.native_title);
        TextView content = view.findViewById(R.id.native_text);
        TextView button = view.findViewById(R.id.native_button);
        ImageView icon = view.findViewById(R.id.native_icon_image);
        MediaView mediaView = view.findViewById(R.id.native_main_image);

        title.setText(ad.getTitle());
        content.setText(ad.getContent());
        button.setText(ad.getCallToAction());

        // Load icon image and set it to the view
        AdHelper.loadAdImage(icon.getContext(), ad.getIconUrl(), icon);
        // Media content
        mediaView.setNativeAd(ad.getNativeAd());

        // These five views receive the ad's clicks, and the inflated layout is passed as the ad's
        // root view.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(content);
        clickableViews.add(button);
        clickableViews.add(icon);
        clickableViews.add(mediaView);

        // Register view with click listeners.
        ad.registerView(view, clickableViews, null);

        host.renderContainer.removeAllViews();
        host.renderContainer.addView(view);
    }

    @Override
    public void onAdLoadFailed(AdError2 adError) {
        // Only the error's message is logged, under the tag "SAN error".
        Log.d("SAN error", adError.message);
    }
}
