/*
 * Listens to the rating bar in the rate dialog. Only for changes made by the user, it reveals the
 * hidden rate button and binds it to a RateClickListener that carries the new rating.
 */
package app.handlers;

import android.widget.Button;
import android.widget.RatingBar;

import app.ads2.AdUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;

public final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    public final Button rateButton;
    public final Slider slider;
    public final MaterialDialog dialog;

    public RatingChangeListener(Button rateButton, Slider slider, MaterialDialog dialog) {
        this.rateButton = rateButton;
        this.slider = slider;
        this.dialog = dialog;
    }


    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        Button rateButton1 = rateButton;
        Slider slider2 = slider;
        MaterialDialog dialog6 = dialog;
        Intrinsics.checkNotNullParameter(slider2, "");
        Intrinsics.checkNotNullParameter(dialog6, "$dialog");
        // Programmatic changes arrive with fromUser false and are ignored, so the button stays
        // hidden until the user actually rates.
        if (fromUser) {
            Intrinsics.checkNotNullExpressionValue(rateButton1, "");
            AdUtils.show(rateButton1);
            // Each change installs a new listener that replaces the previous one. For example,
            // rating 3.0 and then 5.0 means a tap takes the store branch.
            rateButton1.setOnClickListener(new RateClickListener(rating, slider2, dialog6));
        }

    }

}
