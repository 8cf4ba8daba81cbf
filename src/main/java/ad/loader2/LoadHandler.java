/*
 * Runs on the looper it is given, which AdLoader sets to the main looper. Message what 1 becomes
 * onLoadSuccess and what 2 becomes onLoadFailed; any other code is ignored. Each result is logged
 * with the placement id and the milliseconds since the loader's loadStartTime.
 */
package ad.loader2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ads.core.AdError2;
import app.callback.AdUtils;
import app.util.MathUtils;

public class LoadHandler extends Handler {
    public final AdLoader loader;

    public LoadHandler(AdLoader adLoader, Looper looper) {
        super(looper);
        this.loader = adLoader;
    }

    @Override
    public void handleMessage(Message message) {
        long elapsed = System.currentTimeMillis() - this.loader.loadStartTime;
        boolean dispatched = false;
        try {
            switch (message.what) {
                case 1:
                    StringBuilder append = MathUtils.newBuilder("[Handler] Load Success ");
                    append.append(" placement_id = ").append(this.loader.getPlacementId());
                    // A null currentAd throws here, and the catch turns that into
                    // onLoadFailed(EXCEPTION).
                    append.append(", adId = ").append(this.loader.currentAd.getAdId());
                    append.append(", duration:").append(elapsed);
                    AdUtils.logInfo("Mads.HandleLoader", append.toString());

                    this.loader.onLoadSuccess();
                    return;
                case 2:
                    // A null or non-AdError2 obj becomes UNKNOWN.
                    final AdError2 adError = message.obj instanceof AdError2 ?
                            (AdError2) message.obj : AdError2.UNKNOWN;

                    StringBuilder append2 = MathUtils.newBuilder("[Handler] Load Failed: ");
                    append2.append(adError);
                    append2.append(", placement_id = ").append(this.loader.getPlacementId());
                    append2.append(", duration:").append(elapsed);
                    AdUtils.logInfo("Mads.HandleLoader", append2.toString());

                    // Set before the call so that an exception thrown by onLoadFailed does not
                    // trigger a second onLoadFailed in the catch.
                    dispatched = true;
                    this.loader.onLoadFailed(adError);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {

            // Any exception from the success branch, onLoadSuccess included, ends in
            // onLoadFailed(EXCEPTION). One from onLoadFailed itself is only logged, so a failure
            // message delivers one result.
            AdUtils.warnLog("Mads.HandleLoader",
                    MathUtils.newBuilder("[Handler] load failed placement_id ")
                            .append(this.loader.getPlacementId())
                            .append(" ex  : ")
                            .append(e.getMessage())
                            .append(", duration:")
                            .append(elapsed).toString());

            if (!dispatched) {
                this.loader.onLoadFailed(AdError2.EXCEPTION);
            }
        }
    }
}
