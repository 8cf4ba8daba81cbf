package ads.fullscreen2;

import ads.vast.VastWebView;

/** A tap on a web companion hides it, like a tap on an image companion (CompanionClickListener). */
public class CompanionWebClickListener implements VastWebView.VastWebViewClickListener {
    public final CompanionView companionView;

    public CompanionWebClickListener(CompanionView companionView) {
        this.companionView = companionView;
    }

    @Override
    public void onVastWebViewClick() {
        CompanionView.CompanionListener listener = companionView.listener;
        if (listener != null) {
            ((CompanionEventHandler) listener).hideCompanion();
        }
    }
}
