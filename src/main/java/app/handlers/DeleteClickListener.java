/*
 * Handles the delete button on the slider screen. It logs the action to the app log and to
 * Firebase Analytics, then opens a rounded confirmation dialog. Deletion is left to
 * DeleteImageAction, which runs only when Yes is tapped and receives the pager, the item holder
 * and the activity. Cancel is passed to CancelDeleteAction. Any exception while logging or
 * building the dialog is printed and swallowed, so a failed tap shows nothing to the user.
 */
package app.handlers;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ads2.AdUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.afollestad.materialdialogs.MaterialDialog;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;

public final class DeleteClickListener implements View.OnClickListener {

    public final Slider slider;
    public final ViewPager viewPager;
    /**
     * Kotlin's mutable box. It is handed on unchanged, so the action reads whatever list the box
     * holds when Yes is tapped, not when this listener was built.
     */
    public final Ref.ObjectRef itemsRef;


    public DeleteClickListener(Slider slider, ViewPager viewPager, Ref.ObjectRef itemsRef) {
        this.slider = slider;
        this.viewPager = viewPager;
        this.itemsRef = itemsRef;
    }

    @Override
    public final void onClick(View view) {

        final Slider slider;
        final ViewPager viewPager2;
        final Ref.ObjectRef itemsRef2;


        slider = this.slider;
        viewPager2 = this.viewPager;
        itemsRef2 = this.itemsRef;

        Intrinsics.checkNotNullParameter(slider, "");
        Intrinsics.checkNotNullParameter(itemsRef2, "");

        try {


            AdUtils.reportLog("slider_delete");
            Bundle bundle = new Bundle();
            bundle.putString("Action", "Delete");
            FirebaseAnalytics analytics1 = slider.firebaseAnalytics;
            // Throws if the activity's analytics field was never set. The catch below swallows
            // that, so no dialog appears.
            Intrinsics.checkNotNull(analytics1);
            analytics1.logEvent("StatusSaverActions", bundle);
            MaterialDialog dialog5 = new MaterialDialog(slider, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
            dialog5.getView().setDebugMode(false);
            dialog5.cornerRadius(16.0f, null);
            dialog5.title(null, "Delete");
            dialog5.message(R.string.delete_file_content, null, null);
            // MaterialDialog button callbacks are Kotlin Function1 lambdas, so each action object
            // is cast to that type.
            dialog5.positiveButton(null, "Yes", (Function1) new DeleteImageAction(viewPager2, itemsRef2, slider));
            dialog5.negativeButton(android.R.string.cancel, null, (Function1) new CancelDeleteAction(slider));
            dialog5.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
