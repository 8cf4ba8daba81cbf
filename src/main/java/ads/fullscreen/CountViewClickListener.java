/*
 * A tap on the countdown text only writes a debug log. The single static instance holds no state,
 * so it can be shared.
 */
package ads.fullscreen;

import android.view.View;

import app.callback.AdUtils;

public final class CountViewClickListener implements View.OnClickListener {

    public static final CountViewClickListener instance = new CountViewClickListener();

    @Override
    public final void onClick(View v) {
        AdUtils.logDebug("FullScreen.SingleImage", "click countView");
    }
}
