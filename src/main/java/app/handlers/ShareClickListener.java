/*
 * Handles the share button on the slider screen. It logs the action, then offers the current
 * page's file through an ACTION_SEND intent with a FileProvider content URI. No package is set, so
 * Android resolves the intent among all apps that accept it. Failures go to Crashlytics and crash
 * reporting, and nothing is shown to the user.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.Slider;

public final class ShareClickListener implements View.OnClickListener {

    public final Slider slider;
    public final Ref.ObjectRef itemsRef;
    public final ViewPager viewPager;

    public ShareClickListener(Slider slider, Ref.ObjectRef itemsRef, ViewPager viewPager) {
        this.slider = slider;
        this.itemsRef = itemsRef;
        this.viewPager = viewPager;
    }

    @Override
    public final void onClick(View view) {
        Slider slider2 = slider;

        Ref.ObjectRef itemsRef2 = itemsRef;
        ViewPager viewPager2 = viewPager;
        Intrinsics.checkNotNullParameter(slider2, "");
        Intrinsics.checkNotNullParameter(itemsRef2, "");
        AdUtils.reportLog("slider_share");
        Bundle bundle = new Bundle();
        bundle.putString("Action", "Share");
        FirebaseAnalytics analytics1 = slider2.firebaseAnalytics;
        Intrinsics.checkNotNull(analytics1);
        analytics1.logEvent("StatusSaverActions", bundle);
        try {
            // getOrNull returns null when no path exists for the current index. In that case
            // nothing is sent and no message appears.
            String path = (String) CollectionsKt.getOrNull((List) itemsRef2.element, viewPager2.getCurrentItem());
            if (path != null) {
                Context context = slider2.getApplicationContext();
                String authority = "timemachine.timeunknown.settingpast.status_saver_kotlin";
                File file = new File(path);
                // Uses the same authority as the repost button. A file outside the provider's
                // configured paths makes getUriForFile throw, and the catch below handles it.
                Uri uri = FileProvider.getUriForFile(context, authority, file);

                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setType("image/jpeg");
                slider2.startActivity(intent);
            }
        } catch (Exception e) {
            FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "getInstance()");
            instance.log(Intrinsics.stringPlus("share_error : ", e));
            AdUtils.reportCrash(e);
        }
    }
}
