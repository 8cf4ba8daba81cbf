/*
 * Runs as a coroutine body that matches the status screen to the shared static
 * StatusSaverFragment.statusFiles list. With no files it gives the adapter the empty list, logs a
 * no-status event, hides the pull-to-refresh layout and shows the no-status layout. Otherwise it
 * shows the refresh layout, hides the no-status layout and gives the adapter the files. The body
 * has no suspension point, so it finishes in one pass.
 */
package app.ads.listeners;

import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads2.AdUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/* compiled from: StatusSaverFragment.kt */
@DebugMetadata(c = "timemachine.timeunknown.settingpast.status_saver_kotlin.saver.StatusSaverFragment$collectFiles$13", f = "StatusSaverFragment.kt", l = {}, m = "invokeSuspend")
public final class CollectFilesEmptyStateCoroutine extends SuspendLambda implements Function2 {
    public final StatusSaverFragment fragment;

    public CollectFilesEmptyStateCoroutine(StatusSaverFragment fragment, Continuation<? super CollectFilesEmptyStateCoroutine> completion) {
        super(2, (Continuation) completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Builds a fresh instance bound to the same fragment; the value argument is not used.
        return (Continuation<Unit>) (Continuation) new CollectFilesEmptyStateCoroutine(this.fragment, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Makes a new instance and runs its body at once with Unit, so the screen changes happen
        // on the calling thread before invoke returns Unit.
        CollectFilesEmptyStateCoroutine coroutine = new CollectFilesEmptyStateCoroutine(this.fragment, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        b.g.d.a.T(result);
        if (StatusSaverFragment.statusFiles.size() == 0) {
            // The empty list is still passed to the adapter, so the adapter is told about the
            // current, empty state.
            this.fragment.statusAdapter.setFiles(StatusSaverFragment.statusFiles);
            AdUtils.reportLog("no_status_found" + "_image");
            StatusSaverFragment statusSaverFragment = this.fragment;
            SwipeRefreshLayout pullToRefreshLayout = statusSaverFragment.pullToRefreshLayout;
            StatusSaverFragment.hideView(statusSaverFragment, pullToRefreshLayout);
            StatusSaverFragment statusSaverFragment2 = this.fragment;
            LinearLayout linearLayout = statusSaverFragment2.noStatusLayout;
            statusSaverFragment2.showView(linearLayout);
        } else {
            SwipeRefreshLayout pullToRefreshLayout2 = this.fragment.pullToRefreshLayout;
            this.fragment.showView(pullToRefreshLayout2);
            StatusSaverFragment statusSaverFragment3 = this.fragment;
            LinearLayout linearLayout2 = statusSaverFragment3.noStatusLayout;
            StatusSaverFragment.hideView(statusSaverFragment3, linearLayout2);
            this.fragment.statusAdapter.setFiles(StatusSaverFragment.statusFiles);
        }
        return Unit.INSTANCE;
    }
}
