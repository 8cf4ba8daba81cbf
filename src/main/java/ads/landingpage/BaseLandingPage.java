/*
 * Runs the landing screen in one pass at creation. The ad comes from AppContext, the layout's
 * close button and content are wired, and clicks on the main button go to a LandPageViewControl
 * built for this ad on the main looper. The reveal listener gets the page itself, and the static
 * accessors expose the reveal view and flag to other classes.
 */
package ads.landingpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import ad.util.AppContext;
import ads.request.AdItem;
import ads.request.AdResources;
import app.callback.AdUtils;
import app.gallery.GalleryAdapter;
import app.mraid.WebBridge;
import app.gallery.SpacingItemDecoration;
import app.ui.landing.view.AppInfoView;
import app.ui.landing.view.DescriptionView;
import app.ui.landing.view.DownloadButtonView;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * The screen of an ad's landing page: takes the ad AdUtils.startLandingPage handed on, shows the
 * app's page and the main button, counts the page's show, closes on its close button, and with
 * animation type 1 opens with a circular reveal from the tapped point (extras revealX, revealY).
 */
public class BaseLandingPage extends FragmentActivity {

    public AdItem ad;
    public LandPageViewControl control;
    public View revealView;
    public final AtomicBoolean revealFlag = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad is passed through AppContext under "ad_landing_page" rather than in the intent;
        // without it the activity finishes before any layout is set.
        ad = (AdItem) AppContext.get("ad_landing_page");
        if (ad == null) {
            finish();
            return;
        }
        setContentView(R.layout.san_landing_page);
        revealView = findViewById(R.id.landing_root);
        findViewById(R.id.landing_close).setOnClickListener(new CloseClickListener(this));
        control = new LandPageViewControl(ad, getMainLooper());
        Intent intent = getIntent();
        if (intent.getIntExtra("animation_type", 0) == 1) {
            // The view stays hidden until the first layout so the reveal can start from the tapped
            // point; missing coordinates default to 0, the top-left corner.
            revealView.setVisibility(View.INVISIBLE);
            revealView.getViewTreeObserver().addOnGlobalLayoutListener(new RevealLayoutListener(this,
                    intent.getIntExtra("revealX", 0), intent.getIntExtra("revealY", 0)));
        }
        // The show is counted on every creation that found an ad, whatever content follows.
        AdUtils.increaseLandingShowCount(ad);
        showContent();
    }

    /**
     * The app's page (name, rating, screenshots, description) from the ad's landing data, or the
     * ad's landing URL in a web view when it has no such data; then the main button.
     */
    public void showContent() {
        LinearLayout content = findViewById(R.id.landing_content);
        AdResources resources = ad.getResources();
        AdResources.LandingPageData data = resources == null ? null : resources.landingPageData;
        if (data != null) {
            AppInfoView appInfo = new AppInfoView(this);
            appInfo.setLandingPageData(data);
            content.addView(appInfo);
            // The screenshot gallery is added only when the landing data has images; otherwise the
            // description follows the app info directly.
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
            // The landing page string is preferred; the landing URL is used only when that string
            // is null or empty.
            String url = TextUtils.isEmpty(ad.getLandingPage()) ? ad.getLandingUrl() : ad.getLandingPage();
            WebView web = new WebView(this);
            web.setWebViewClient(new WebViewClient());
            WebBridge.attach(this, web);
            web.loadUrl(url);
            // The web view gets half the screen height, for example 960 px on a 1920 px tall
            // display, leaving room for the button below.
            content.addView(web, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels / 2));
        }
        DownloadButtonView button = new DownloadButtonView(this);
        // With a name, the label is the install text, a space and the name; without landing data
        // or a name, it is the install text alone.
        button.downloadButton.setText(data == null || TextUtils.isEmpty(data.name) ? getString(R.string.landing_install)
                : getString(R.string.landing_install) + " " + data.name);
        button.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes through the control's ClickTrigger as a landing-page click.
                control.onMainButtonClick(BaseLandingPage.this);
            }
        });
        content.addView(button);
    }

    public static AtomicBoolean getRevealFlag(BaseLandingPage page) {
        return page.revealFlag;
    }

    public static View getRevealView(BaseLandingPage page) {
        return page.revealView;
    }
}
