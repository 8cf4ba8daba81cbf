/*
 * Handles a pull-to-refresh on the saved-status screen. It logs swipe_down_refresh, rechecks the
 * storage permission, launches the fragment's coroutine, schedules SavedRefreshStopRunnable to end
 * the spinner after 500 ms, and shows a refreshing toast.
 */
package app.ads.nativeview;

import android.content.Context;
import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads2.AdUtils;
import kotlin.jvm.internal.Intrinsics;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class SavedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final StatusSaverFragmentSaved fragment;

    public SavedRefreshListener(StatusSaverFragmentSaved fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        StatusSaverFragmentSaved fragment = this.fragment;
        StatusSaverFragmentSaved companion = StatusSaverFragmentSaved.Companion;
        // Throws if the stored fragment is null, before any logging or reload starts.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        AdUtils.reportLog("swipe_down_refresh");
        fragment.checkStoragePermission();
        fragment.launchCoroutine();
        // A no-argument Handler uses the current thread's looper. The spinner is told to stop
        // after 500 ms without waiting for the launched reload to finish.
        new Handler().postDelayed(new SavedRefreshStopRunnable(fragment), 500L);
        Context context = fragment.J0();
        String string = fragment.getString(R.string.refreshing);
        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.refreshing)");
        // The toast text comes from R.string.refreshing, resolved through the fragment, so the
        // fragment must be attached for getString to work.
        AdUtils.showToastOrDefault(context, string, 0, 2);
    }
}
