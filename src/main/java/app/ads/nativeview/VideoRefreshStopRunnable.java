/*
 * Runs after the refresh delay to stop the video screen's pull-to-refresh spinner. The fragment's
 * pullToRefresh must be assigned by then; otherwise it throws.
 */
package app.ads.nativeview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

public final class VideoRefreshStopRunnable implements Runnable {
    public final StatusSaverVideoFragment fragment;

    public VideoRefreshStopRunnable(StatusSaverVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StatusSaverVideoFragment fragment = this.fragment;
        StatusSaverVideoFragment.Companion companion = StatusSaverVideoFragment.Companion;
        // Throws if the stored fragment is null, before the layout is read.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        SwipeRefreshLayout swipeRefreshLayout = fragment.pullToRefresh;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pullToRefresh");
            throw null;
        }
        // setRefreshing(false) is called only while the spinner is showing, so a layout that has
        // already stopped is left untouched.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
