/*
 * Keeps the paused state of the video fragment's file collection so the work can continue later.
 * result stores the value delivered on resumption, label stores the resume point, and resuming
 * calls StatusSaverFragmentVideo.loadFiles with this object.
 */
package app.ads.nativeview;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "timemachine.timeunknown.settingpast.status_saver_kotlin.fragments.StatusSaverFragmentVideo", f = "StatusSaverFragmentVideo.kt", l = {708, 793}, m = "collectFiles")
/* compiled from: StatusSaverFragmentVideo.kt */
public final class VideoCollectFilesContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final StatusSaverFragmentVideo fragment;

    public VideoCollectFilesContinuation(StatusSaverFragmentVideo videoFragment, Continuation<? super VideoCollectFilesContinuation> continuation) {
        super((Continuation) continuation);
        this.fragment = videoFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit and keeps the low bits, so label 2 becomes 0x80000002 (a negative
        // int); the flag reaches loadFiles along with this object.
        this.label |= Integer.MIN_VALUE;
        // Passes null for the middle argument and returns whatever loadFiles returns, unchanged.
        return StatusSaverFragmentVideo.loadFiles(this.fragment, null, this);
    }
}
