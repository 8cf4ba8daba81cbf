package ads.landingpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import ad.util.AppContext;
import ads.request.AdItem;
import app.callback.AdUtils;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

/**
 * The screen of an ad's landing page: takes the ad AdUtils.startLandingPage handed on, counts the
 * page's show, closes on its close button, and with animation type 1 opens with a circular reveal
 * from the tapped point (extras revealX, revealY).
 */
public class BaseLandingPage extends FragmentActivity {

    public AdItem ad;
    public LandPageViewControl control;
    public View revealView;
    public final AtomicBoolean revealFlag = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
            revealView.setVisibility(View.INVISIBLE);
            revealView.getViewTreeObserver().addOnGlobalLayoutListener(new RevealLayoutListener(this,
                    intent.getIntExtra("revealX", 0), intent.getIntExtra("revealY", 0)));
        }
        AdUtils.increaseLandingShowCount(ad);
    }

    public static AtomicBoolean getRevealFlag(BaseLandingPage page) {
        return page.revealFlag;
    }

    public static View getRevealView(BaseLandingPage page) {
        return page.revealView;
    }
}
