/*
 * Handles the repost button on the slider screen. It logs the action, then sends the file for the
 * current pager page through an ACTION_SEND intent. The intent is limited to the app whose package
 * is named by the package_ string resource. The file is exposed as a FileProvider content URI, not
 * a raw path. Any runtime failure is reported, and the user sees a toast asking them to install
 * the app.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.ads2.AdUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;
import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;

public final class RepostClickListener implements View.OnClickListener {

    public final Slider slider;
    public final Ref.ObjectRef itemsRef;
    public final ViewPager viewPager;

    public RepostClickListener(Slider slider, Ref.ObjectRef itemsRef, ViewPager viewPager) {
        this.slider = slider;
        this.itemsRef = itemsRef;
        this.viewPager = viewPager;
    }

    @Override
    public final void onClick(View view) {


        final Slider slider2 = slider;


        Ref.ObjectRef itemsRef2 = itemsRef;
        ViewPager viewPager2 = viewPager;
        Intrinsics.checkNotNullParameter(slider2, "");
        Intrinsics.checkNotNullParameter(itemsRef2, "");
        AdUtils.reportLog("slider_repost");
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Repost");
        FirebaseAnalytics analytics1 = slider2.firebaseAnalytics;
        Intrinsics.checkNotNull(analytics1);
        analytics1.logEvent("StatusSaverActions", bundle);
        try {
            // getOrNull yields null for an index outside the list. A null path ends the click
            // quietly, with no toast.
            String path = (String) CollectionsKt.getOrNull((List) itemsRef2.element, viewPager2.getCurrentItem());
            if (path != null) {
                Context context = slider2.getApplicationContext();
                // Must match a FileProvider authority the app declares. getUriForFile throws
                // IllegalArgumentException if it does not match or the file is outside the
                // provider's paths, and the catch below handles that.
                String authority = "timemachine.timeunknown.settingpast.status_saver_kotlin";
                File file = new File(path);
                Uri uri = FileProvider.getUriForFile(context, authority, file);

                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Limits delivery to that one package. If it is not installed, startActivity
                // throws ActivityNotFoundException, and the catch shows the install toast.
                intent.setPackage(slider2.getString(R.string.package_));

                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setType("image/jpeg");
                slider2.startActivity(intent);
            }
        } catch (RuntimeException e) {
            // Every RuntimeException, including a bad URI, ends in the same install message.
            AdUtils.reportCrash(e);
            AdUtils.reportLog(Intrinsics.stringPlus("repost_error : ", e));
            Context applicationContext = slider2.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            String string = slider2.getString(R.string.please_install_the_app);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.please_install_the_app)");
            AdUtils.showToastOrDefault(applicationContext, string, 0, 2);
        }

    }


}
