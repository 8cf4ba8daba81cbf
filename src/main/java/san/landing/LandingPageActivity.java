package san.landing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.landingpage.BaseLandingPage;
import ads.request.AdResources;
import app.gallery.GalleryAdapter;
import app.gallery.SpacingItemDecoration;
import app.ui.landing.view.AppInfoView;
import app.ui.landing.view.DescriptionView;
import app.ui.landing.view.DownloadButtonView;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * An ad's landing page: the app's page (name, rating, screenshots, description and the main
 * button) built from the ad's landing data, or the ad's landing URL in a web view above the
 * main button when it has no such data.
 */
public class LandingPageActivity extends BaseLandingPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ad == null) {
            return;
        }
        LinearLayout content = findViewById(R.id.landing_content);
        AdResources resources = ad.getResources();
        AdResources.LandingPageData data = resources == null ? null : resources.landingPageData;
        if (data != null) {
            AppInfoView appInfo = new AppInfoView(this);
            appInfo.setLandingPageData(data);
            content.addView(appInfo);
            if (!data.images.isEmpty()) {
                RecyclerView gallery = new RecyclerView(this);
                gallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                gallery.addItemDecoration(new SpacingItemDecoration(20));
                gallery.setAdapter(new GalleryAdapter(this, data));
                content.addView(gallery);
            }
            DescriptionView description = new DescriptionView(this);
            description.setLandingPageData(data);
            content.addView(description);
        } else {
            String url = TextUtils.isEmpty(ad.getLandingPage()) ? ad.getLandingUrl() : ad.getLandingPage();
            WebView web = new WebView(this);
            web.setWebViewClient(new WebViewClient());
            web.loadUrl(url);
            content.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels / 2));
        }
        DownloadButtonView button = new DownloadButtonView(this);
        button.downloadButton.setText(data == null || TextUtils.isEmpty(data.name) ? getString(R.string.landing_install)
                : getString(R.string.landing_install) + " " + data.name);
        button.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.onMainButtonClick(LandingPageActivity.this);
            }
        });
        content.addView(button);
    }
}
