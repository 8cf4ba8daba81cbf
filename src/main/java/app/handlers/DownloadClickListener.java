/*
 * Handles the download button on the slider screen. Each click first advances a click counter kept
 * in preferences and, on alternate clicks, creates and starts loading a new interstitial that is
 * stored on the slider. It then logs a Download event and saves the file behind the pager's
 * current page. While the user has not opted out, successful saves are counted in AppPreferences,
 * and a periodic rating dialog is built whose rate button is driven by RatingChangeListener.
 * Runtime failures during the save path are reported to crash logging and never reach the user.
 */
package app.handlers;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.viewpager.widget.ViewPager;

import app.ads.core.InterstitialAd;
import app.ads2.AdUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;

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
    /**
     * Box whose element is the list of file paths the pager shows. It is indexed by the pager's
     * current item.
     */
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

        slider = this.slider;
        Intrinsics.checkNotNullParameter(slider, "");
        Intrinsics.checkNotNullParameter(this.itemsRef, "");


        PrefsWrapper prefs;
        int clickCount;
        prefs = PrefsWrapper.with(slider.getApplicationContext());
        // Defaults to 1 when nothing is stored. Trace: stored 1 goes to the else branch and stores
        // 2. The next click reads 2, loads the ad and resets the value to 1.
        clickCount = prefs.getInt("DownloadClickCount", 1);
        // An interstitial is loaded on every second download click
        if (clickCount > 1) {
            InterstitialAd interstitial = new InterstitialAd(slider, slider.placementId);
            // The new ad replaces any earlier one on the slider, so the activity always refers to
            // the latest instance.
            slider.interstitialAd = interstitial;
            Intrinsics.checkNotNull(interstitial);
            interstitial.listener = new InterstitialAdListener(slider);
            Intrinsics.checkNotNull(slider.interstitialAd);
            slider.interstitialAd.delegateCallback = new NoOpInterstitialListener();
            Intrinsics.checkNotNull(slider.interstitialAd);
            // Loading starts only after both the load listener and the delegate callback are
            // assigned.
            slider.interstitialAd.startLoad();
            prefs = PrefsWrapper.with(slider.getApplicationContext());
            prefs.save("DownloadClickCount", 1);
        } else {
            prefs = PrefsWrapper.with(slider.getApplicationContext());
            clickCount = clickCount + 1;
            prefs.save("DownloadClickCount", clickCount);
        }
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Download");
        FirebaseAnalytics analytics = slider.firebaseAnalytics;
        Intrinsics.checkNotNull(analytics);
        analytics.logEvent("StatusSaverActions", bundle);
        try {
            // getOrNull returns null when the current page index lies outside the list. An empty
            // or shorter list therefore reaches the toast below instead of throwing.
            String path = (String) CollectionsKt.getOrNull((List) this.itemsRef.element, this.viewPager.getCurrentItem());
            if (path != null) {
                File file = new File(path);
                String filePath = file.getPath();
                Intrinsics.checkNotNullExpressionValue(filePath, "File(index).path");
                // The log tag is slider_save plus a _video or _image suffix, chosen by the
                // endsWith test on the path.
                AdUtils.reportLog(Intrinsics.stringPlus("slider_save", StringsKt.endsWith(filePath, "", false) ? "_video" : "_image"));
                // Any IllegalArgumentException or other RuntimeException from saving is caught
                // below. In that case the save is not counted and no rating dialog opens.
                slider.saveFile(path);
                AppPreferences preferences;


                preferences = AppPreferences.INSTANCE;
                // RateClickListener sets dontShowAgain in all three of its branches. After any
                // rating, saves stop being counted.
                if (!preferences.getDontShowAgain()) {
                    // The counter is incremented before the modulo test. For example, a stored 9
                    // becomes 10, and 10 % 10 == 0 opens the dialog.
                    preferences.setFileSaveCounter(preferences.getFileSaveCounter() + 1);
                    // Ask for a rating on every tenth saved file
                    if (preferences.getFileSaveCounter() % 10 == 0) {
                        MaterialDialog dialog = new MaterialDialog(slider, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
                        DialogCustomViewExtKt.customView(dialog, R.layout.custom_rating, null, true, false, false, false);
                        dialog.cornerRadius(16.0f, null);
                        // Back presses and outside taps cannot close the dialog, so it waits for
                        // the rating flow.
                        dialog.cancelable(false);
                        dialog.title(null, "Rate this App");

                        View customView = DialogCustomViewExtKt.getCustomView(dialog);
                        RatingBar ratingBar = (RatingBar) customView.findViewById(R.id.normal_ratingbar);
                        Button rateButton = (Button) customView.findViewById(R.id.rate_button);
                        Intrinsics.checkNotNullExpressionValue(rateButton, "rateButton");
                        // The button stays hidden until RatingChangeListener sees a rating made by
                        // the user and shows it.
                        AdUtils.hide(rateButton);
                        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(rateButton, slider, dialog));
                        dialog.show();
                        return;
                    }
                    return;
                }
                return;
            }
            AdUtils.showToastOrDefault(slider, "Watch the status once again from WA", 0, 2);
            return;
        } catch (IllegalArgumentException e) {
            // Both catches do the same thing: they report to crash logging and the app log, with
            // nothing shown on screen.
            AdUtils.reportCrash(e);
            AdUtils.reportLog(Intrinsics.stringPlus("save_error : ", e));
        } catch (RuntimeException e) {
            AdUtils.reportCrash(e);
            AdUtils.reportLog(Intrinsics.stringPlus("save_error : ", e));
        }


    }
}
