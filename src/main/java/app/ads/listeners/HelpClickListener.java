/*
 * On each click, opens a new HelpDialogFragment through the fragment's child fragment manager,
 * tagged "HelpDialogFragment", so the dialog belongs to that fragment rather than to its activity.
 */
package app.ads.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.dialogs.HelpDialogFragment;

public final class HelpClickListener implements View.OnClickListener {
    public final StatusSaverFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        new HelpDialogFragment().show(fragment.getChildFragmentManager(), "HelpDialogFragment");
    }

    public HelpClickListener(StatusSaverFragment statusSaverFragment) {
        this.fragment = statusSaverFragment;
    }
}
