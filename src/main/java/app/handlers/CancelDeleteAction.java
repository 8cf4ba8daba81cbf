/*
 * Runs as a one-argument function when a delete is cancelled. It shows the localized cancelled
 * message as a toast, logs a delete_cancelled event and returns Unit.
 */
package app.handlers;

import app.ads2.AdUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;

/**
 * Shows a cancelled toast when a delete is cancelled.
 */
public final class CancelDeleteAction extends Lambda<Object> implements Function1<Object, Object> {
    /**
     * The Slider.
     */
    public final Slider slider;

    /**
     * Instantiates a new Cancel delete action.
     *
     * @param slider the slider
     */
    public CancelDeleteAction(Slider slider) {
        // super(1) gives the Kotlin lambda an arity of one, matching Function1.
        super(1);
        this.slider = slider;
    }

    @Override
    public Object invoke(Object o) {
        // A null argument throws here, before any toast or log, even though the value is not
        // otherwise read.
        Intrinsics.checkNotNullParameter(o, "it");

        String slider_cancelled = slider.getString(R.string.cancelled);
        Intrinsics.checkNotNullExpressionValue(slider_cancelled, "getString(R.string.cancelled)");
        // The toast goes through the application context rather than the slider activity itself.
        AdUtils.showToastOrDefault(slider.getApplicationContext(), slider_cancelled, 0, 2);

        AdUtils.reportLog("delete_cancelled");
        return Unit.INSTANCE;
    }
}
