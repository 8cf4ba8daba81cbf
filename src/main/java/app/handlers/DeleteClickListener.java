package app.handlers;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.ads2.AdUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;

public final class DeleteClickListener implements View.OnClickListener {

    public final Slider slider;
    public final ViewPager viewPager;
    public final f.q.c.o itemsRef;


    public DeleteClickListener(Slider slider, ViewPager viewPager, f.q.c.o itemsRef) {
        this.slider = slider;
        this.viewPager = viewPager;
        this.itemsRef = itemsRef;
    }

    @Override
    public final void onClick(View view) {

        final Slider slider;
        final ViewPager viewPager2;
        final f.q.c.o itemsRef2;


        slider = this.slider;
        viewPager2 = this.viewPager;
        itemsRef2 = this.itemsRef;

        Intrinsics.checkNotNullParameter(slider, "");
        Intrinsics.checkNotNullParameter(itemsRef2, "");

        try {


            AdUtils.reportLog("slider_delete");
            Bundle bundle = new Bundle();
            bundle.putString("Action", "Delete");
            FirebaseAnalytics analytics1 = slider.analytics;
            Intrinsics.checkNotNull(analytics1);
            analytics1.logEvent("StatusSaverActions", bundle);
            b.a.a.d_2 dialog5 = new b.a.a.d_2(slider, null, 2);
            dialog5.u.setDebugMode(false);
            b.a.a.d_2.c(dialog5, 16.0f, null, 2);
            b.a.a.d_2.i(dialog5, null, "Delete", 1);
            b.a.a.d_2.f(dialog5, R.string.delete_file_content, null, null, 6);
            b.a.a.d_2.g(dialog5, null, "Yes", new AppContext(viewPager2, itemsRef2, slider), 1);
            dialog5.x.add(new SourceManager(slider));
            b.a.a.i.a.a(dialog5, b.a.a.e_2.P(dialog5, b.a.a.f_2.NEGATIVE), null, "", android.R.string.cancel, dialog5.r, null, 32);
            dialog5.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
