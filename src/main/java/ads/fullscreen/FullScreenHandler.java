/*
 * Main-looper handler that BaseFullScreen.init hands to the ClickTrigger. Only messages with what
 * == 4 are acted on: it logs the placement and calls adListener.onAdClicked. While no listener is
 * set, every message is dropped.
 */
package ads.fullscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.callback.AdUtils;

public class FullScreenHandler extends Handler {
    public final BaseFullScreen owner;

    public FullScreenHandler(BaseFullScreen fullScreenController, Looper looper) {
        super(looper);
        this.owner = fullScreenController;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.adListener == null) {
            return;
        }
        if (msg.what == 4) {
            AdUtils.logDebug("Mads.BaseFullScreen", "#Handler ad click, placement_id = " + owner.adData.getPlacementId());
            owner.adListener.onAdClicked();
        }
    }
}
