/*
 * Coroutine step that syncs the saved-status screen with the static mediaFiles list of
 * StatusSaverFragmentSaved, which must hold the latest collection before it runs. An empty list
 * goes to the adapter, is logged under a mediaType suffix, and swaps the refresh layout for the
 * no-status layout. A non-empty list reverses the swap and then goes to the adapter. Each view
 * field must be set; an unset one throws an UninitializedPropertyAccessException naming it,
 * possibly after some views have already been changed.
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

@DebugMetadata(c = "timemachine.timeunknown.settingpast.status_saver_kotlin.fragments.StatusSaverFragmentSaved$collectFiles$7", f = "StatusSaverFragmentSaved.kt", l = {}, m = "invokeSuspend")
/* compiled from: StatusSaverFragmentSaved.kt */
public final class SavedEmptyStateUpdateAlt extends SuspendLambda implements Function2 {
    public final StatusSaverFragmentSaved fragment;

    // Arity 2 is given to super because the lambda takes a scope and a continuation.
    public SavedEmptyStateUpdateAlt(StatusSaverFragmentSaved statusSaverFragmentSaved, Continuation<? super SavedEmptyStateUpdateAlt> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = statusSaverFragmentSaved;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // A new instance is made for every start, bound to the same fragment and the supplied
        // continuation.
        return (Continuation<Unit>) (Continuation) new SavedEmptyStateUpdateAlt(this.fragment, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance for this call and runs its body at once, with Unit as the
        // incoming result.
        return ((SavedEmptyStateUpdateAlt) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        DeviceFlags.throwOnFailure(result);
        StatusSaverFragmentSaved.Companion companion = StatusSaverFragmentSaved.Companion;
        // Both branches read the shared static list rather than a copy, so its size at this moment
        // decides the branch.
        if (StatusSaverFragmentSaved.mediaFiles.size() == 0) {
            MediaAdapter statusAdapter = this.fragment.statusAdapter;
            if (statusAdapter != null) {
                // The adapter is given the empty list before anything else, so the adapter's
                // contents match the check even if a later view lookup throws.
                statusAdapter.setItems(StatusSaverFragmentSaved.mediaFiles);
                int i = StatusSaverFragmentSaved.mediaType;
                String str = "_image";
                // str holds _image, which serves as the fallback for unknown types. For example,
                // mediaType 1 logs no_status_found_video, while mediaType 5 falls through to str
                // and logs no_status_found_image.
                AdUtils.reportLog("no_status_found" + (i != 0 ? i != 1 ? i != 2 ? str : "_saved" : "_video" : "_image"));
                StatusSaverFragmentSaved statusSaverFragmentSaved = this.fragment;
                SwipeRefreshLayout swipeRefreshLayout = statusSaverFragmentSaved.swipeRefreshLayout;
                if (swipeRefreshLayout != null) {
                    // Hides the refresh layout first, then shows the no-status layout, so the
                    // empty message replaces the list area.
                    StatusSaverFragmentSaved.hideView(statusSaverFragmentSaved, swipeRefreshLayout);
                    StatusSaverFragmentSaved statusSaverFragmentSaved2 = this.fragment;
                    LinearLayout linearLayout = statusSaverFragmentSaved2.noStatusFoundLayout;
                    if (linearLayout != null) {
                        StatusSaverFragmentSaved.showView(statusSaverFragmentSaved2, linearLayout);
                    } else {
                        // Always throws, naming no_status_found_ll, so the following throw null is
                        // never reached.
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
            // For a non-empty list, the refresh layout is shown before the empty layout is hidden.
            // The adapter is checked last, so an unset adapter throws after both views have
            // already changed.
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
