/*
 * Coroutine step that syncs the video screen with the static mediaFiles and mediaUris of
 * StatusSaverFragmentVideo, both of which must be filled before it runs. When mediaFiles is empty,
 * the adapter receives both lists, an event with a mediaType suffix is logged, and pullToRefresh
 * gives way to noStatusLayout. Otherwise the layouts swap back and the adapter receives both
 * lists. An unset view field throws an UninitializedPropertyAccessException naming it, possibly
 * after earlier changes have already been applied.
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

@DebugMetadata(c = "timemachine.timeunknown.settingpast.status_saver_kotlin.fragments.StatusSaverFragmentVideo$collectFiles$7", f = "StatusSaverFragmentVideo.kt", l = {}, m = "invokeSuspend")
/* compiled from: StatusSaverFragmentVideo.kt */
public final class VideoEmptyStateUpdateAlt extends SuspendLambda implements Function2 {
    public final StatusSaverFragmentVideo fragment;

    public VideoEmptyStateUpdateAlt(StatusSaverFragmentVideo videoFragment, Continuation<? super VideoEmptyStateUpdateAlt> continuation) {
        // Arity 2 is passed to super because the lambda takes a scope and a continuation.
        super(2, (Continuation) continuation);
        this.fragment = videoFragment;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Each start gets a new instance bound to the same fragment and the given continuation.
        return (Continuation<Unit>) (Continuation) new VideoEmptyStateUpdateAlt(this.fragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Creates the instance and runs it at once, with Unit as the incoming result.
        return ((VideoEmptyStateUpdateAlt) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        DeviceFlags.throwOnFailure(result);
        StatusSaverFragmentVideo companion = StatusSaverFragmentVideo.Companion;
        // Only mediaFiles decides the branch; mediaUris is not checked, even though it is handed
        // to the adapter as well.
        if (StatusSaverFragmentVideo.mediaFiles.size() == 0) {
            MediaAdapter adapter = this.fragment.adapter;
            if (adapter != null) {
                adapter.setItems(StatusSaverFragmentVideo.mediaFiles);
                // The adapter field is read again before setUris; if it is null, this throws after
                // setItems has already run.
                MediaAdapter adapter2 = this.fragment.adapter;
                if (adapter2 != null) {
                    adapter2.setUris(StatusSaverFragmentVideo.mediaUris);
                    int i = StatusSaverFragmentVideo.mediaType;
                    // The suffix follows mediaType: 0 gives _image, 1 gives _video, 2 gives
                    // _saved, and any other value gives _image. For example, mediaType 0 logs
                    // no_status_found_image.
                    AdUtils.reportLog("no_status_found" + (i != 0 ? i != 1 ? i != 2 ? "_image" : "_saved" : "_video" : "_image"));
                    StatusSaverFragmentVideo videoFragment = this.fragment;
                    SwipeRefreshLayout swipeRefreshLayout = videoFragment.pullToRefresh;
                    if (swipeRefreshLayout != null) {
                        // The list layout is hidden first, then the empty layout is shown; if the
                        // latter is unset, the hide has already happened when the exception is
                        // thrown.
                        StatusSaverFragmentVideo.hideView(videoFragment, swipeRefreshLayout);
                        StatusSaverFragmentVideo videoFragment2 = this.fragment;
                        LinearLayout linearLayout = videoFragment2.noStatusLayout;
                        if (linearLayout != null) {
                            StatusSaverFragmentVideo.showView(videoFragment2, linearLayout);
                        } else {
                            // Always throws, naming no_status_found_ll, so the throw null after it
                            // is never reached.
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
                Intrinsics.throwUninitializedPropertyAccessException("viewHolder");
                throw null;
            }
        } else {
            // For a non-empty list, pullToRefresh is shown and noStatusLayout hidden before the
            // adapter is touched, so an unset adapter throws only after both views have changed.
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
                        // The files are set before the URIs, and each step re-reads the adapter
                        // field.
                        adapter2.setItems(StatusSaverFragmentVideo.mediaFiles);
                        MediaAdapter adapter3 = this.fragment.adapter;
                        if (adapter3 != null) {
                            adapter3.setUris(StatusSaverFragmentVideo.mediaUris);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("viewHolder");
                            throw null;
                        }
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
