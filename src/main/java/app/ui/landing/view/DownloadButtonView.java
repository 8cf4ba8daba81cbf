/*
 * Wraps the landing page's main download button, a TextProgressBar, which getProgress exposes so
 * callers can drive its progress.
 */
package app.ui.landing.view;

import android.content.Context;
import android.widget.FrameLayout;

import ad.nativemedia.TextProgressBar;

import ads.request.AdResources;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class DownloadButtonView extends FrameLayout {
    public TextProgressBar downloadButton;

    public DownloadButtonView(Context context) {
        super(context);
        inflate(context, R.layout.san_landing_page_main_button, this);
        downloadButton = findViewById(R.id.btn_download);
    }

    public TextProgressBar getProgress() {
        return downloadButton;
    }

    public void setLandingPageData(AdResources.LandingPageData landingPageData) {
        // Null data throws NullPointerException here; the button label comes from the data's
        // description field.
        downloadButton.setText(landingPageData.description);
    }
}
