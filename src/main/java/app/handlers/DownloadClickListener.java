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

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

import ad.loader.AdLoader;
import app.ads.core.InterstitialAd;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.AppPreferences;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.PrefsWrapper;

public final class DownloadClickListener implements View.OnClickListener {

    public final Slider slider;
    public final Ref.ObjectRef itemsRef;
    public final ViewPager viewPager;

    public DownloadClickListener(Slider slider, Ref.ObjectRef itemsRef, ViewPager viewPager) {
        this.slider = slider;
        this.itemsRef = itemsRef;
        this.viewPager = viewPager;
    }


    @Override
    public final void onClick(View view) {

        final Slider slider;
        final Ref.ObjectRef itemsRef2;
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
            InterstitialAd interstitial = new InterstitialAd(slider, slider.placementId);
            slider.interstitialAd = interstitial;
            Intrinsics.checkNotNull(interstitial);
            interstitial.listener = new InterstitialAdListener(slider);
            AdLoader loader = slider.interstitialAd;
            Intrinsics.checkNotNull(loader);
            loader.delegateCallback = new NoOpInterstitialListener();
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
        FirebaseAnalytics analytics1 = slider.firebaseAnalytics;
        Intrinsics.checkNotNull(analytics1);
        analytics1.logEvent("StatusSaverActions", bundle);
        try {
            String path = (String) CollectionsKt.getOrNull((List) itemsRef2.element, viewPager2.getCurrentItem());
            if (path != null) {
                File file = new File(path);
                String filePath = file.getPath();
                Intrinsics.checkNotNullExpressionValue(filePath, "File(index).path");
                AdUtils.reportLog(Intrinsics.stringPlus("slider_save", StringsKt.endsWith(filePath, "", false) ? "_video" : "_image"));
                slider.saveFile(path);
                AppPreferences preferences2;


                preferences2 = AppPreferences.INSTANCE;
                if (!preferences2.getDontShowAgain()) {
                    preferences2.setFileSaveCounter(preferences2.getFileSaveCounter() + 1);
                    // Ask for a rating on every tenth saved file
                    if (preferences2.getFileSaveCounter() % 10 == 0) {
                        MaterialDialog dialog2 = new MaterialDialog(slider, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
                        DialogCustomViewExtKt.customView(dialog2, R.layout.custom_rating, null, true, false, false, false);
                        dialog2.cornerRadius(16.0f, null);
                        dialog2.cancelable(false);
                        dialog2.title(null, "Rate this App");

                        View view2 = DialogCustomViewExtKt.getCustomView(dialog2);
                        RatingBar bar12 = (RatingBar) view2.findViewById(R.id.normal_ratingbar);
                        Button button12 = (Button) view2.findViewById(R.id.rate_button);
                        Intrinsics.checkNotNullExpressionValue(button12, "rateButton");
                        AdUtils.hide(button12);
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
