/*
 * Sends a tap on the single-image ad area to triggerCardAction with the tapped view's context. The
 * click trigger then receives that context's application context.
 */
package ads.fullscreen;

import android.view.View;

public final class FullScreenClickListener implements View.OnClickListener {
    public final SingleImageFullScreen fullScreen;

    public FullScreenClickListener(SingleImageFullScreen fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public final void onClick(View v) {
        fullScreen.triggerCardAction(v.getContext());
    }
}
