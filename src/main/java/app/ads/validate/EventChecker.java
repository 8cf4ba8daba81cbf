/*
 * Validates a LayeredAdEvent after BaseChecker's checks and stores the first failure in
 * unexpectedReason. When layerType is 1, the winner name and version must be present. The mode-2
 * layer with the latest expireTs must then match them by platform and placement. Next, every layer
 * before the first mode -1 layer must have a positive start inside the event's span. Unless the
 * layer is in mode 1, it must also not end before it starts. No layer may start before a fixed
 * reference start.
 */
package app.ads.validate;

import android.text.TextUtils;

import events.AdEvent;
import events.LayeredAdEvent;

import java.util.Iterator;
import java.util.List;

public class EventChecker extends BaseChecker {
    public static EventChecker instance3;

    @Override
    public boolean isValid(AdEvent adEvent) {
        // A non-layered event fails without setting unexpectedReason, while a base failure keeps
        // the reason BaseChecker wrote.
        if (!(adEvent instanceof LayeredAdEvent) || !super.isValid(adEvent)) {
            return false;
        }
        LayeredAdEvent pEvent = (LayeredAdEvent) adEvent;

        List<LayeredAdEvent.LayerInfo> layers = pEvent.layers;

        Object lyr;
        Iterator<LayeredAdEvent.LayerInfo> iter;
        if (pEvent.layerType == 1) {
            if(TextUtils.isEmpty(pEvent.winnerName) || TextUtils.isEmpty(pEvent.winnerVersion)) {
                adEvent.unexpectedReason = "sts == 1 but has no winner info";
                return false;
            }
            LayeredAdEvent.LayerInfo pWin = null;
            if (!(layers == null || layers.isEmpty())) {
                iter = layers.iterator();
                while (true) {
                    if (!iter.hasNext()) break;

                    lyr = iter.next();
                    // Only a strictly later expireTs replaces the current winner, so for mode-2
                    // layers with expiries 5, 9 and 9, the first layer with 9 wins.
                    if((lyr!=null) &&
                            (((LayeredAdEvent.LayerInfo)lyr).mode == 2) &&
                            ((pWin == null) ||
                                    (pWin.expireTs < ((LayeredAdEvent.LayerInfo)lyr).expireTs))) {
                        pWin = (LayeredAdEvent.LayerInfo)lyr;
                    }
                }
            }
            if(pWin == null) {
                adEvent.unexpectedReason = "sts == 1 but cannot find out the winner layer";
                return false;
            }

            // winnerName is compared with the layer's platform, and winnerVersion with its
            // placement.
            if (!TextUtils.equals(pEvent.winnerName, pWin.platform) ||
                    !TextUtils.equals(pEvent.winnerVersion, pWin.placement)) {
                adEvent.unexpectedReason = "the winner layer not equals";
                return false;
            }
        }

        // A layerType-1 event with no layers has already failed above, so reaching this return
        // means layerType is not 1.
        if (layers == null || layers.isEmpty()) {
            return true;
        }

        long rhStartTS   = pEvent.startTs2;
        long rhEndTS     = pEvent.endTs;
        long admobStartTS = 0L;

        // Only the first layer whose platform is "mads" sets the reference start. If that start is
        // 0, the reference is taken from the first checked layer below.
        iter = layers.iterator();
        while (iter.hasNext()) {
            lyr = iter.next();
            if(TextUtils.equals(((LayeredAdEvent.LayerInfo)lyr).platform, "mads")) {
                admobStartTS = ((LayeredAdEvent.LayerInfo)lyr).startTs2;
                break;
            }
        }

        iter = layers.iterator();
        while(iter.hasNext()) {
            lyr = iter.next();
            int mode = ((LayeredAdEvent.LayerInfo)lyr).mode;
            // A mode -1 layer stops the scan, so later layers are never checked and the event
            // passes if nothing before it failed.
            if (mode == -1) {
                break;
            }
            long layerStartTS = ((LayeredAdEvent.LayerInfo)lyr).startTs2;
            StringBuilder b1 = null;
            // The timing tests run in this order, and only the first failing test is reported,
            // with the layer's toString appended. For example, with an event span of 100–200, a
            // layer running 150–250 fails as ending later. If the event's endTs is 0, that test is
            // skipped.
            if (layerStartTS <= 0L) {
                b1 = new StringBuilder();
                b1.append("layer start with startTS==0 ");
            } else if (layerStartTS < rhStartTS) {
                b1 = new StringBuilder();
                b1.append("layer start earlier than RHEvent's ");
            } else if (rhEndTS > 0L && ((LayeredAdEvent.LayerInfo)lyr).endTs > rhEndTS) {
                b1 = new StringBuilder();
                b1.append("layer end later than RHEvent's ");
            } else if (mode != 1 && ((LayeredAdEvent.LayerInfo)lyr).endTs < layerStartTS) {
                b1 = new StringBuilder();
                b1.append("layer endTs is earlier than startTs ");
            }
            if (b1 != null) {
                b1.append(lyr);
                pEvent.unexpectedReason = b1.toString();
                return false;
            }

            // The reference is set once and never moved. For example, a mads layer starting at 120
            // makes any layer starting at 110 fail, whether it is listed before or after that
            // layer.
            if (admobStartTS == 0L) {
                admobStartTS = layerStartTS;
            } else if (admobStartTS > layerStartTS) {
                StringBuilder b = new StringBuilder();
                b.append("layer start earlier than pre one ");
                pEvent.unexpectedReason = b.toString() + lyr;
                return false;
            }
        }
        return true;
    }
}
