/*
 * Runs as a coroutine body that matches the status screen to the shared static lists
 * StatusSaverFragment.statusFiles and statusUris. When the file list is empty, both lists go to
 * the adapter, a no-status event is logged, the pull-to-refresh layout is hidden and the no-status
 * layout is shown. When it is not empty, the refresh layout is shown, the no-status layout is
 * hidden and then both lists are passed on. Only statusFiles decides the branch, so a non-empty
 * statusUris with no files still shows the empty state.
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
@DebugMetadata(c = "timemachine.timeunknown.settingpast.status_saver_kotlin.saver.StatusSaverFragment$collectFiles$7", f = "StatusSaverFragment.kt", l = {}, m = "invokeSuspend")
public final class CollectFilesStateCoroutine extends SuspendLambda implements Function2 {
    public final StatusSaverFragment fragment;

    public CollectFilesStateCoroutine(StatusSaverFragment fragment, Continuation<? super CollectFilesStateCoroutine> completion) {
        super(2, (Continuation) completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Returns a new instance tied to the same fragment; value is ignored.
        return (Continuation<Unit>) (Continuation) new CollectFilesStateCoroutine(this.fragment, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Runs the new instance's body straight away with Unit and returns Unit, since the body
        // never suspends.
        CollectFilesStateCoroutine coroutine = new CollectFilesStateCoroutine(this.fragment, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        b.g.d.a.T(result);
        if (StatusSaverFragment.statusFiles.size() == 0) {
            this.fragment.statusAdapter.setFiles(StatusSaverFragment.statusFiles);
            this.fragment.statusAdapter.setUris(StatusSaverFragment.statusUris);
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
            // In this branch the views are switched before the adapter receives the files and
            // URIs, which is the reverse of the empty branch.
            this.fragment.statusAdapter.setFiles(StatusSaverFragment.statusFiles);
            this.fragment.statusAdapter.setUris(StatusSaverFragment.statusUris);
        }
        return Unit.INSTANCE;
    }
}
