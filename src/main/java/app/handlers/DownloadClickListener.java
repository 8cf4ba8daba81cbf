package app.handlers;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import ad.loader.AdLoader;
import app.ads.core.InterstitialAd;
import app.ads2.AdUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.AppPreferences;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;

public final class DownloadClickListener implements View.OnClickListener {

    public final Slider slider;
    public final f.q.c.o itemsRef;
    public final ViewPager viewPager;

    public DownloadClickListener(Slider slider, f.q.c.o itemsRef, ViewPager viewPager) {
        this.slider = slider;
        this.itemsRef = itemsRef;
        this.viewPager = viewPager;
    }


    @Override
    public final void onClick(View view) {

        final Slider slider;
        final f.q.c.o itemsRef2;
        final ViewPager viewPager2;

        slider = this.slider;
        itemsRef2 = this.itemsRef;
        viewPager2 = this.viewPager;
        Intrinsics.checkNotNullParameter(slider, "");
        Intrinsics.checkNotNullParameter(itemsRef2, "");


        PrefsWrapper prefsWrapper2;
        int DownloadClickCount;
        prefsWrapper2 = PrefsWrapper.with(slider.getApplicationContext());
        DownloadClickCount = prefsWrapper2.getInt("DownloadClickCount", 1);
        // An interstitial is loaded on every second download click
        if (DownloadClickCount > 1) {
            InterstitialAd interstitial = new InterstitialAd(slider, slider.adUnitId);
            slider.interstitialAd = interstitial;
            Intrinsics.checkNotNull(interstitial);
            interstitial.listener = new InterstitialListener(slider);
            AdLoader loader = slider.interstitialAd;
            Intrinsics.checkNotNull(loader);
            loader.delegateCallback = new InterstitialCallback();
            AdLoader instance2 = slider.interstitialAd;
            Intrinsics.checkNotNull(instance2);
            instance2.startLoad();
            prefsWrapper2 = PrefsWrapper.with(slider.getApplicationContext());
            prefsWrapper2.save("DownloadClickCount", 1);
        } else {
            prefsWrapper2 = PrefsWrapper.with(slider.getApplicationContext());
            DownloadClickCount = DownloadClickCount + 1;
            prefsWrapper2.save("DownloadClickCount", DownloadClickCount);
        }
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Download");
        FirebaseAnalytics analytics1 = slider.analytics;
        Intrinsics.checkNotNull(analytics1);
        analytics1.logEvent("StatusSaverActions", bundle);
        try {
            String path = (String) f.m.c_2.b((List) itemsRef2.n, viewPager2.getCurrentItem());
            if (path != null) {
                File file = new File(path);
                String filePath = file.getPath();
                Intrinsics.checkNotNullExpressionValue(filePath, "File(index).path");
                AdUtils.reportLog(Intrinsics.stringPlus("slider_save", f.v.d_2.b(filePath, "", false, 2) ? "_video" : "_image"));
                slider.saveFile(path);
                AppPreferences preferences2;


                preferences2 = AppPreferences.INSTANCE;
                if (!preferences2.getDontShowAgain()) {
                    preferences2.setFileSaveCounter(preferences2.getFileSaveCounter() + 1);
                    // Ask for a rating on every tenth saved file
                    if (preferences2.getFileSaveCounter() % 10 == 0) {
                        b.a.a.d_2 dialog2 = new b.a.a.d_2(slider, null, 2);
                        b.a.a.e_2.F(dialog2, R.layout.custom_rating, null, true, false, false, false, 58);
                        b.a.a.d_2.c(dialog2, 16.0f, null, 2);
                        dialog2.a(false);
                        b.a.a.d_2.i(dialog2, null, "Rate this App", 1);

                        View view2 = b.a.a.e_2.R(dialog2);
                        RatingBar bar12 = (RatingBar) view2.findViewById(R.id.normal_ratingbar);
                        Button button12 = (Button) view2.findViewById(R.id.rate_button);
                        Intrinsics.checkNotNullExpressionValue(button12, "rateButton");
                        AdUtils.hideView(button12);
                        bar12.setOnRatingBarChangeListener(new RatingChangeListener(button12, slider, dialog2));
                        dialog2.show();
                        return;
                    }
                    return;
                }
                return;
            }
            AdUtils.showToastOrDefault(slider, "Watch the status once again from WA", 0, 2);
            return;
        } catch (IllegalArgumentException e) {
            AdUtils.reportCrash(e);
            AdUtils.reportLog(Intrinsics.stringPlus("save_error : ", e));
        } catch (RuntimeException e) {
            AdUtils.reportCrash(e);
            AdUtils.reportLog(Intrinsics.stringPlus("save_error : ", e));
        }


    }
}
