/*
 * Runs after the refresh delay to stop the saved-status pull-to-refresh spinner, and acts only
 * when the layout's p_3 flag is set. The fragment's swipeRefreshLayout must be assigned by then;
 * otherwise it throws, naming pullToRefresh.
 */
package app.ads.nativeview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

public final class SavedRefreshStopRunnable implements Runnable {
    public final StatusSaverFragmentSaved fragment;

    public SavedRefreshStopRunnable(StatusSaverFragmentSaved fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StatusSaverFragmentSaved fragment = this.fragment;
        StatusSaverFragmentSaved companion = StatusSaverFragmentSaved.Companion;
        // Throws if the stored fragment is null, before the layout is read.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        SwipeRefreshLayout swipeRefreshLayout = fragment.swipeRefreshLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pullToRefresh");
            throw null;
        }
        // When p_3 is false, setRefreshing(false) is skipped and the layout is left as it is.
        if (swipeRefreshLayout.p_3) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
