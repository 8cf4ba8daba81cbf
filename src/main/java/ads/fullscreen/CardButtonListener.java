/*
 * Handles the action button's click callback. The two flags from the progress button become a code
 * via AdUtils.resolveErrorCode, which goes with the tag cardbutton to ClickTrigger.handleDeepLink.
 * If actionTrigger is null, the tap does nothing.
 */
package ads.fullscreen;

import android.content.Context;

import ad.action.ClickTrigger;
import ad.nativemedia.TextProgressBar;
import app.callback.AdUtils;

public final class CardButtonListener implements TextProgressBar.ProgressClickCallback {
    public final NativeFullScreen fullScreen;
    public final Context context;

    public CardButtonListener(NativeFullScreen fullScreen, Context context) {
        this.fullScreen = fullScreen;
        this.context = context;
    }

    @Override
    public final void onChanged(boolean isDownloadPage, boolean deepLink) {
        int v = AdUtils.resolveErrorCode(isDownloadPage, deepLink);
        ClickTrigger trigger = fullScreen.actionTrigger;
        if (trigger != null) {
            trigger.handleDeepLink(context.getApplicationContext(), "cardbutton", v);
        }
    }
}
