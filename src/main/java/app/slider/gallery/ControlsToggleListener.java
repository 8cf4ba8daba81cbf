/*
 * Click listener that flips the adapter's controls layout between GONE and VISIBLE, keeping
 * controlsVisible equal to the state it set.
 */
package app.slider.gallery;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hides or shows the adapter's controls on click.
 */
public final class ControlsToggleListener implements View.OnClickListener {

    /**
     * The adapter whose controls are toggled.
     */
    public final VideoPagerAdapter adapter;

    public ControlsToggleListener(VideoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View it) {
        VideoPagerAdapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        // The flag, not the layout's actual visibility, picks the branch, so any code that changes
        // one must change the other, as instantiateItem does.
        if (adapter.controlsVisible) {
            adapter.controlsLayout.setVisibility(View.GONE);
            adapter.controlsVisible = false;
        } else {
            adapter.controlsLayout.setVisibility(View.VISIBLE);
            adapter.controlsVisible = true;
        }

    }
}
