/*
 * Turns any click on a companion view into a hide request by casting the view's listener to
 * CompanionEventHandler and calling hideCompanion.
 */
package ads.fullscreen2;

import android.view.View;

public class CompanionClickListener implements View.OnClickListener {
    public final CompanionView companionView;

    public CompanionClickListener(CompanionView companionView) {
        this.companionView = companionView;
    }

    @Override
    public void onClick(View v) {
        CompanionView.CompanionListener listener = companionView.listener;
        // Clicks do nothing until a listener has been set.
        if (listener != null) {
            ((CompanionEventHandler) listener).hideCompanion();
        }
    }
}
