/*
 * Coroutine step that matches the video screen to the static StatusSaverFragmentVideo.mediaFiles
 * list, so the collection must be done before it runs. An empty list goes to the adapter, is
 * logged with a mediaType suffix, and causes the pullToRefresh layout to be hidden and
 * noStatusLayout shown. A non-empty list shows pullToRefresh, hides noStatusLayout and fills the
 * adapter. Any unset view field throws an UninitializedPropertyAccessException naming it, possibly
 * after earlier steps have already taken effect.
 */
package app.ads.nativeview;

import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.util.DeviceFlags;
import app.ads2.AdUtils;
import app.slider.gallery.MediaAdapter;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "timemachine.timeunknown.settingpast.status_saver_kotlin.fragments.StatusSaverFragmentVideo$collectFiles$13", f = "StatusSaverFragmentVideo.kt", l = {}, m = "invokeSuspend")
/* compiled from: StatusSaverFragmentVideo.kt */
public final class VideoEmptyStateUpdate extends SuspendLambda implements Function2 {
    public final StatusSaverFragmentVideo fragment;

    // The 2 handed to super is the arity for the scope and continuation arguments.
    public VideoEmptyStateUpdate(StatusSaverFragmentVideo videoFragment, Continuation<? super VideoEmptyStateUpdate> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = videoFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Returns a fresh instance tied to the same fragment and the supplied continuation, so
        // each start has its own state.
        return (Continuation<Unit>) (Continuation) new VideoEmptyStateUpdate(this.fragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Creates the instance and runs it immediately, passing Unit as the incoming result.
        return ((VideoEmptyStateUpdate) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        DeviceFlags.throwOnFailure(result);
        StatusSaverFragmentVideo companion = StatusSaverFragmentVideo.Companion;
        // The branch depends on the static list's size at this moment, not on a copy.
        if (StatusSaverFragmentVideo.mediaFiles.size() == 0) {
            MediaAdapter adapter = this.fragment.adapter;
            if (adapter != null) {
                // The empty list is set on the adapter first, so the adapter already matches the
                // check even if a later field lookup throws.
                adapter.setItems(StatusSaverFragmentVideo.mediaFiles);
                int i = StatusSaverFragmentVideo.mediaType;
                // The suffix comes from mediaType: 0 gives _image, 1 gives _video, 2 gives _saved,
                // and anything else gives _image. For example, mediaType 1 logs
                // no_status_found_video.
                AdUtils.reportLog("no_status_found" + (i != 0 ? i != 1 ? i != 2 ? "_image" : "_saved" : "_video" : "_image"));
                StatusSaverFragmentVideo videoFragment = this.fragment;
                SwipeRefreshLayout swipeRefreshLayout = videoFragment.pullToRefresh;
                if (swipeRefreshLayout != null) {
                    // pullToRefresh is hidden before noStatusLayout is shown; if noStatusLayout is
                    // unset, the hide has already happened when the exception is thrown.
                    StatusSaverFragmentVideo.hideView(videoFragment, swipeRefreshLayout);
                    StatusSaverFragmentVideo videoFragment2 = this.fragment;
                    LinearLayout linearLayout = videoFragment2.noStatusLayout;
                    if (linearLayout != null) {
                        StatusSaverFragmentVideo.showView(videoFragment2, linearLayout);
                    } else {
                        // This always throws, naming no_status_found_ll, so the throw null below
                        // it is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("no_status_found_ll");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pullToRefresh");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("viewHolder");
                throw null;
            }
        } else {
            // For a non-empty list, the list is shown, the empty layout hidden and the adapter
            // filled, in that order; an unset adapter throws only after both views have changed.
            StatusSaverFragmentVideo videoFragment3 = this.fragment;
            SwipeRefreshLayout swipeRefreshLayout2 = videoFragment3.pullToRefresh;
            if (swipeRefreshLayout2 != null) {
                StatusSaverFragmentVideo.showView(videoFragment3, swipeRefreshLayout2);
                StatusSaverFragmentVideo videoFragment4 = this.fragment;
                LinearLayout linearLayout2 = videoFragment4.noStatusLayout;
                if (linearLayout2 != null) {
                    StatusSaverFragmentVideo.hideView(videoFragment4, linearLayout2);
                    MediaAdapter adapter2 = this.fragment.adapter;
                    if (adapter2 != null) {
                        adapter2.setItems(StatusSaverFragmentVideo.mediaFiles);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewHolder");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("no_status_found_ll");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("pullToRefresh");
                throw null;
            }
        }
        return Unit.INSTANCE;
    }
}
