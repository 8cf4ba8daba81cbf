/*
 * Handles a pull-to-refresh on the video screen. It logs swipe_down_refresh, rechecks the storage
 * permission, schedules VideoRefreshStopRunnable to end the spinner after 500 ms, and shows a
 * refreshing toast.
 */
package app.ads.nativeview;

import android.content.Context;
import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads2.AdUtils;
import kotlin.jvm.internal.Intrinsics;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class VideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final StatusSaverVideoFragment fragment;

    public VideoRefreshListener(StatusSaverVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        StatusSaverVideoFragment fragment = this.fragment;
        StatusSaverVideoFragment.Companion companion = StatusSaverVideoFragment.Companion;
        // Throws if the stored fragment is null, before anything is logged.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        AdUtils.reportLog("swipe_down_refresh");
        fragment.checkStoragePermission();
        // A no-argument Handler posts to the current thread's looper. The spinner stop is timed at
        // 500 ms and does not depend on the permission check.
        new Handler().postDelayed(new VideoRefreshStopRunnable(fragment), 500L);
        // requireContext throws if the fragment is no longer attached, which would abort the
        // handler before the toast is shown.
        Context context = fragment.requireContext();
        String string = fragment.getString(R.string.refreshing);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.refreshing)");
        AdUtils.showToastOrDefault(context, string, 0, 2);
    }
}
