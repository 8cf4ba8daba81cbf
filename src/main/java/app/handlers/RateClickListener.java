/*
 * Acts on the star value captured when the user last changed the rating in the rate dialog.
 * Ratings of 4.5 or more open the app's store listing. Lower ratings open a feedback email through
 * the shared FeedbackHelper and show a toast. Each branch sets dontShowAgain, which stops
 * DownloadClickListener from counting saves. After the branch runs, the rating dialog is
 * dismissed.
 */
package app.handlers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ads2.AdUtils;
import app.feedback.FeedbackHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;
import timemachine.timeunknown.settingpast.status_saver_kotlin.preference.AppPreferences;

public final class RateClickListener implements View.OnClickListener {
    /**
     * Fixed when RatingChangeListener creates this listener. Each new user rating installs a new
     * listener, so the latest rating is the one acted on.
     */
    public final float rating;
    public final Slider slider;
    public final MaterialDialog dialog;

    public RateClickListener(float rating, Slider slider, MaterialDialog dialog) {
        this.rating = rating;
        this.slider = slider;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {

        float rating13 = rating;

        final Activity slider1 = slider;

        MaterialDialog dialog5 = dialog;


        FeedbackHelper mFeedbackHelper = FeedbackHelper.INSTANCE;


        Intrinsics.checkNotNullParameter(slider1, "");
        Intrinsics.checkNotNullParameter(dialog5, "$dialog");
        // For example, 5.0 or 4.5 goes to the store, 4.0 or 3.0 goes to the middle branch, and 2.5
        // goes to the last branch.
        if (rating13 >= 4.5f) {
            AdUtils.reportLog("slider_rate_done");
            AppPreferences.INSTANCE.setDontShowAgain(true);
            String marketUrl = "market://details?id=timemachine.timeunknown.settingpast.status_saver_kotlin";
            Intrinsics.checkNotNullParameter(marketUrl, "string");
            // A market: URI is handled by an installed store app. If starting it throws, the catch
            // reports the error and retries with the web page for the same listing.
            Uri uri = Uri.parse(marketUrl);
            Intrinsics.checkNotNullExpressionValue(uri, "parse(string)");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setFlags(1208483840);
            try {
                slider1.startActivity(intent);
            } catch (RuntimeException e) {
                AdUtils.reportCrash(e);
                slider1.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=timemachine.timeunknown.settingpast.status_saver_kotlin")));
            }
        } else if (rating13 >= 3.0f) {
            AdUtils.reportLog("slider_rate_three");
            AppPreferences.INSTANCE.setDontShowAgain(true);

            // The helper is one shared instance, so its context is set to this activity just
            // before each sendEmail call.
            mFeedbackHelper.setContext(slider1);
            mFeedbackHelper.sendEmail("Please tell us how can we improve this app.", "Query from Status Saver");

            Application slider2 = slider1.getApplication();
            Intrinsics.checkNotNullExpressionValue(slider2, "application");
            AdUtils.showToast(slider2, "Please send the feedback using email we will check it.", 1);
        } else {
            AdUtils.reportLog("slider_rate_less_than_three");
            AppPreferences.INSTANCE.setDontShowAgain(true);
            mFeedbackHelper.setContext(slider1);
            mFeedbackHelper.sendEmail("Please tell us how can we improve this app.", "Query from Status Saver");

            Application slider3 = slider1.getApplication();
            Intrinsics.checkNotNullExpressionValue(slider3, "application");
            AdUtils.showToast(slider3, "Please send the feedback using email we will check it.", 1);
        }
        // Runs after whichever branch was taken. This is how the non-cancelable rating dialog gets
        // closed.
        dialog5.dismiss();
    }
}
