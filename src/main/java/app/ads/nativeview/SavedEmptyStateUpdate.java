/*
 * Coroutine step that brings the saved-status screen in line with the static
 * StatusSaverFragmentSaved.mediaFiles list, so that list must be filled before this runs. When the
 * list is empty, it passes the empty list to the adapter, logs an event named after mediaType,
 * hides the refresh layout and shows the no-status layout. Otherwise it shows the refresh layout,
 * hides the no-status layout and gives the files to the adapter. Every view field it touches must
 * already be set; a missing one throws an UninitializedPropertyAccessException, possibly after
 * earlier views have already changed.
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

@DebugMetadata(c = "timemachine.timeunknown.settingpast.status_saver_kotlin.fragments.StatusSaverFragmentSaved$collectFiles$13", f = "StatusSaverFragmentSaved.kt", l = {}, m = "invokeSuspend")
/* compiled from: StatusSaverFragmentSaved.kt */
public final class SavedEmptyStateUpdate extends SuspendLambda implements Function2 {
    public final StatusSaverFragmentSaved fragment;

    // The 2 passed to super is the lambda's arity, matching the scope and continuation arguments
    // of Function2.
    public SavedEmptyStateUpdate(StatusSaverFragmentSaved statusSaverFragmentSaved, Continuation<? super SavedEmptyStateUpdate> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = statusSaverFragmentSaved;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new SavedEmptyStateUpdate(this.fragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Creates a new instance for this scope and continuation and runs it immediately, with
        // Unit as the incoming result.
        return ((SavedEmptyStateUpdate) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        DeviceFlags.throwOnFailure(result);
        StatusSaverFragmentSaved.Companion companion = StatusSaverFragmentSaved.Companion;
        // The static list is read at this moment, so the result depends on whatever the fragment
        // last collected into it.
        if (StatusSaverFragmentSaved.mediaFiles.size() == 0) {
            MediaAdapter statusAdapter = this.fragment.statusAdapter;
            if (statusAdapter != null) {
                // The empty list still goes to the adapter, so the adapter holds the same empty
                // list that the check saw.
                statusAdapter.setItems(StatusSaverFragmentSaved.mediaFiles);
                int i = StatusSaverFragmentSaved.mediaType;
                // The suffix is chosen by mediaType: 0 gives _image, 1 gives _video, 2 gives
                // _saved, and any other value gives _image. For example, mediaType 2 logs
                // no_status_found_saved.
                AdUtils.reportLog("no_status_found" + (i != 0 ? i != 1 ? i != 2 ? "_image" : "_saved" : "_video" : "_image"));
                StatusSaverFragmentSaved statusSaverFragmentSaved = this.fragment;
                SwipeRefreshLayout swipeRefreshLayout = statusSaverFragmentSaved.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    // The refresh layout is hidden first and the no-status layout is shown
                    // afterwards; if that layout is unset, the hide has already happened when the
                    // exception is thrown.
                    StatusSaverFragmentSaved.hideView(statusSaverFragmentSaved, swipeRefreshLayout);
                    StatusSaverFragmentSaved statusSaverFragmentSaved2 = this.fragment;
                    LinearLayout linearLayout = statusSaverFragmentSaved2.noStatusFoundLayout;
                    if (linearLayout != null) {
                        StatusSaverFragmentSaved.showView(statusSaverFragmentSaved2, linearLayout);
                    } else {
                        // This call always throws, naming no_status_found_ll, so the throw null
                        // after it is never reached; the other unset branches work the same way.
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
            // For a non-empty list, the list is shown, the empty layout is hidden and the adapter
            // is filled, in that order. A missing adapter therefore throws only after both views
            // have changed.
            StatusSaverFragmentSaved statusSaverFragmentSaved3 = this.fragment;
            SwipeRefreshLayout swipeRefreshLayout2 = statusSaverFragmentSaved3.swipeRefreshLayout;
            if (swipeRefreshLayout2 != null) {
                StatusSaverFragmentSaved.showView(statusSaverFragmentSaved3, swipeRefreshLayout2);
                StatusSaverFragmentSaved statusSaverFragmentSaved4 = this.fragment;
                LinearLayout linearLayout2 = statusSaverFragmentSaved4.noStatusFoundLayout;
                if (linearLayout2 != null) {
                    StatusSaverFragmentSaved.hideView(statusSaverFragmentSaved4, linearLayout2);
                    MediaAdapter statusAdapter2 = this.fragment.statusAdapter;
                    if (statusAdapter2 != null) {
                        statusAdapter2.setItems(StatusSaverFragmentSaved.mediaFiles);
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
