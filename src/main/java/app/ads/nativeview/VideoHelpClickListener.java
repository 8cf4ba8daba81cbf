/*
 * Click handler that opens help over the video fragment: each click shows a new HelpDialogFragment
 * under the tag HelpDialogFragment.
 */
package app.ads.nativeview;

import android.view.View;

import app.dialogs.HelpDialogFragment;
import kotlin.jvm.internal.Intrinsics;

public final class VideoHelpClickListener implements View.OnClickListener {
    public final StatusSaverVideoFragment fragment;

    public VideoHelpClickListener(StatusSaverVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        StatusSaverVideoFragment fragment = this.fragment;
        StatusSaverVideoFragment.Companion companion = StatusSaverVideoFragment.Companion;
        // Throws if the stored fragment is null, before any dialog is created.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The dialog is shown through the fragment's child fragment manager, so it is managed as a
        // child of this fragment.
        new HelpDialogFragment().show(fragment.getChildFragmentManager(), "HelpDialogFragment");
    }
}
