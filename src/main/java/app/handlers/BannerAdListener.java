package app.handlers;

import android.util.Log;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.MainActivity;

public final class BannerAdListener implements b.g.c.p.g_2 {
    public final MainActivity activity;
    public final b.g.c.i_2 bannerAd;

    public BannerAdListener(MainActivity activity, b.g.c.i_2 bannerAd) {
        this.activity = activity;
        this.bannerAd = bannerAd;
    }

    @Override
    public void a(b.g.c.q.n adLoader) {
        FrameLayout frameLayout = activity.adContainer;
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            FrameLayout frameLayout2 = activity.adContainer;
            if (frameLayout2 != null) {
                frameLayout2.addView(this.bannerAd.getAdView());
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("");
            throw null;
        }
    }

    @Override
    public void b(b.g.c.a error) {
        Log.d("", String.valueOf(error));
    }
}
