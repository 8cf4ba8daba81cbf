/*
 * Main-thread Handler that forwards click messages from the owner's ClickTrigger to the owner's
 * current listener, ignoring any message once that listener is gone.
 */
package app.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.callback.AdUtils;
import ads.banner.AdLoadCallback;

public class BannerHandler extends Handler {

    public final AbsBannerBase owner;

    public void handleMessage(Message msg) {
        // Returns early when bindAd was never called or the listener has been garbage collected.
        if ((owner.listenerRef == null ? null : owner.listenerRef.get()) == null) return;
        switch (msg.what) {
            // Code 4 is handled as a click: it is logged with the placement id, then passed on as
            // onBannerClicked; other codes do nothing.
            case 4:
                AdUtils.logDebug("AbsBaseBanner", "#Handler ad click, placement_id = " + this.owner.creativeData.getPlacementId());
                ((AdLoadCallback)(this.owner.listenerRef==null ? null : this.owner.listenerRef.get())).onBannerClicked();
                break;
        }
    }

    public BannerHandler(AbsBannerBase owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

}
