package app.ads.nativeview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stops the video tab's refresh spinner 500 ms after VideoRefreshListener handles a pull.
 */
public final class VideoRefreshStopRunnable implements Runnable {
    public final StatusSaverFragmentVideo fragment;

    public VideoRefreshStopRunnable(StatusSaverFragmentVideo fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StatusSaverFragmentVideo fragment = this.fragment;
        StatusSaverFragmentVideo companion = StatusSaverFragmentVideo.Companion;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        SwipeRefreshLayout swipeRefreshLayout = fragment.pullToRefresh;
        // An unset pullToRefresh throws rather than returning. The throw null line is never
        // reached.
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pullToRefresh");
            throw null;
        }
        // setRefreshing(false) is skipped when p_3 is false.
        if (swipeRefreshLayout.p_3) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
