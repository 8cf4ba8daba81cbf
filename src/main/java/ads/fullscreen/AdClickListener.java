/*
 * Forwards a tap on any NativeFullScreen view it is attached to into triggerCardAction. It passes
 * the context captured at construction, not the tapped view's own context.
 */
package ads.fullscreen;

import android.content.Context;
import android.view.View;

public final class AdClickListener implements View.OnClickListener {
    public final Context context;
    public final NativeFullScreen fullScreen;

    public AdClickListener(NativeFullScreen fullScreen, Context context) {
        this.fullScreen = fullScreen;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        fullScreen.triggerCardAction(context);
    }
}
