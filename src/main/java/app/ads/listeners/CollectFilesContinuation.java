/*
 * Holds the paused state of StatusSaverFragment.loadStatuses, which is the step it reached and the
 * value it resumes with, and calls back into that method with itself when resumed.
 */
package app.ads.listeners;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

/* compiled from: StatusSaverFragment.kt */
@DebugMetadata(c = "timemachine.timeunknown.settingpast.status_saver_kotlin.saver.StatusSaverFragment", f = "StatusSaverFragment.kt", l = {719, 803}, m = "collectFiles")
public final class CollectFilesContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final StatusSaverFragment fragment;

    public CollectFilesContinuation(StatusSaverFragment fragment, Continuation<? super CollectFilesContinuation> completion) {
        super((Continuation) completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stores the resumed value and sets the sign bit of label before calling loadStatuses
        // again, with null as its second argument and this object as the continuation.
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return StatusSaverFragment.loadStatuses(this.fragment, null, this);
    }
}
