/*
 * Click handler for the saved-status fragment that opens help: on every click it builds a new
 * HelpDialogFragment and hands it fragment.i() together with the tag HelpDialogFragment.
 */
package app.ads.nativeview;

import android.view.View;

import app.dialogs.HelpDialogFragment;
import kotlin.jvm.internal.Intrinsics;

public final class SavedHelpClickListener implements View.OnClickListener {
    public final StatusSaverFragmentSaved fragment;

    public SavedHelpClickListener(StatusSaverFragmentSaved fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        StatusSaverFragmentSaved fragment = this.fragment;
        StatusSaverFragmentSaved.Companion companion = StatusSaverFragmentSaved.Companion;
        // Throws if the stored fragment is null, before any dialog is built.
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        new HelpDialogFragment().I0(fragment.i(), "HelpDialogFragment");
    }
}
