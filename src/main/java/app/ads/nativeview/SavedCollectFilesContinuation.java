/*
 * Holds the paused state of the saved-status fragment's file collection so the work can pick up
 * again later. result keeps the value delivered on resumption, label keeps the resume point, and
 * resuming calls StatusSaverFragmentSaved.loadStatuses with this object as its continuation.
 */
package app.ads.nativeview;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "timemachine.timeunknown.settingpast.status_saver_kotlin.fragments.StatusSaverFragmentSaved", f = "StatusSaverFragmentSaved.kt", l = {702, 784}, m = "collectFiles")
/* compiled from: StatusSaverFragmentSaved.kt */
public final class SavedCollectFilesContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final StatusSaverFragmentSaved fragment;

    public SavedCollectFilesContinuation(StatusSaverFragmentSaved statusSaverFragmentSaved, Continuation<? super SavedCollectFilesContinuation> continuation) {
        super((Continuation) continuation);
        this.fragment = statusSaverFragmentSaved;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit while keeping the low bits intact, so label 1 becomes 0x80000001 (a
        // negative int); this flag travels with the object into loadStatuses.
        this.label |= Integer.MIN_VALUE;
        // Null fills the middle argument, and whatever loadStatuses returns goes straight back to
        // the caller of invokeSuspend.
        return StatusSaverFragmentSaved.loadStatuses(this.fragment, null, this);
    }
}
