/*
 * Handles a swipe-down refresh: logs it, empties the shared status file list, restarts loading,
 * posts StopRefreshTask to end the spinner and shows a refreshing toast.
 */
package app.ads.listeners;

import android.content.Context;
import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads2.AdUtils;
import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final StatusSaverFragment fragment;

    @Override
    public final void onRefresh() {
        StatusSaverFragment fragment = this.fragment;
        AdUtils.reportLog("swipe_down_refresh");
        StatusSaverFragment.Companion.getStatusFiles().clear();
        fragment.startLoading();
        // The spinner is stopped after a fixed 500 ms on this thread's looper, whether or not
        // loading has finished by then.
        new Handler().postDelayed(new StopRefreshTask(fragment), 500L);
        Context context = fragment.requireContext();
        String message = fragment.getString(R.string.refreshing);
        AdUtils.showToastOrDefault(context, message, 0, 2);
    }

    public RefreshListener(StatusSaverFragment statusSaverFragment) {
        this.fragment = statusSaverFragment;
    }
}
