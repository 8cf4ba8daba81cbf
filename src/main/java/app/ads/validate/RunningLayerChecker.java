/*
 * Validates one layer record after BaseChecker's checks and a required platform and placement.
 * Mode -1 must have no start. Mode 1 needs a positive start and no end. Any other mode needs a
 * positive start and an end no earlier than that start. The cached flag must go with mode 2, and a
 * zero-length mode-2 run is accepted only when cached.
 */
package app.ads.validate;

import android.text.TextUtils;

import app.util.MathUtils;
import events.AdEvent;
import events.LayeredAdEvent;

public class RunningLayerChecker extends BaseChecker {
    public static RunningLayerChecker instance2;

    @Override
    public boolean isValid(AdEvent layerEvent) {
        // An input that is not a LayerInfo fails without setting a reason.
        if (!(layerEvent instanceof LayeredAdEvent.LayerInfo) ||
                !super.isValid(layerEvent)) {
            return false;
        }
        LayeredAdEvent.LayerInfo event = (LayeredAdEvent.LayerInfo) layerEvent;

        if (TextUtils.isEmpty(event.platform)
                || TextUtils.isEmpty(event.placement)) {
            layerEvent.unexpectedReason = "has no spot info";
            return false;
        }

        String r2 = "";
        if (event.mode == -1) {
            if (event.startTs2 <= 0L) {
                return true;
            }
            r2 = MathUtils.newBuilder("is wating, but has startTs ").append(event.startTs2).toString();
        } else {
            if ((event.mode == 1) && (event.startTs2 > 0L) && (event.endTs <= 0L)) {
                return true;
            }
            // A mode-1 layer reaching here has a bad start or end. For example, startTs 50 with
            // endTs 80 is reported as "is running, startTs=50, endTS=80".
            if (event.mode == 1) {
                r2 = new StringBuilder().append("is running, startTs=").append(event.startTs2).append(", endTS=").append(event.endTs).toString();
            } else if ((event.startTs2 <= 0L) || (event.endTs <= 0L) || (event.endTs < event.startTs2)) {
                r2 = new StringBuilder().append("is ending, startTs=").append(event.startTs2).append(", endTS=").append(event.endTs).toString();
            } else if ((event.mode == 2) && (event.endTs == event.startTs2) && (!event.isCached)) {
                r2 = "is suc with 0s, but not cachedAd";
            } else if ((event.isCached) && (!(event.mode == 2))) {
                r2 = "is cachedAd, but not succeed";
            } else {
                return true;
            }
        }
        // Every failing branch arrives here, and its message is stored on the event.
        layerEvent.unexpectedReason = r2;
        return false;
    }
}
