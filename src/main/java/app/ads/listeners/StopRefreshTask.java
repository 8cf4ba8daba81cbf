/*
 * Turns off the fragment's swipe-refresh spinner when run; RefreshListener posts it 500 ms after a
 * refresh starts.
 */
package app.ads.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class StopRefreshTask implements Runnable {
    public final StatusSaverFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        StatusSaverFragment fragment = this.fragment;
        SwipeRefreshLayout pullToRefreshLayout = fragment.pullToRefreshLayout;
        // Acts only while the spinner is showing, so a later run changes nothing.
        if (pullToRefreshLayout.isRefreshing()) {
            pullToRefreshLayout.setRefreshing(false);
        }
    }

    public StopRefreshTask(StatusSaverFragment statusSaverFragment) {
        this.fragment = statusSaverFragment;
    }
}
