/*
 * Handles messages on the given Looper, acting only on what == 4 by logging the landing page's
 * placement id; all other messages are ignored.
 */
package ads.landingpage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.callback.AdUtils;
import app.util.MathUtils;

public class ClickMessageHandler extends Handler {
    public final LandPageViewControl page;

    public ClickMessageHandler(LandPageViewControl adControl, Looper looper) {
        super(looper);
        this.page = adControl;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4) {
            AdUtils.logDebug("LandPageViewControl", MathUtils.newBuilder("#Handler ad click, placement_id = ").append(LandPageViewControl.getLandingPage(this.page).getPlacementId()).toString());
        }
    }
}
