/*
 * Base validation for ad events. It rejects an event whose positive end precedes its start, or
 * whose process id is empty, and writes the reason onto the event.
 */
package app.ads.validate;

import android.text.TextUtils;

import events.AdEvent;

public class BaseChecker {
    public static BaseChecker instance;

    public boolean isValid(AdEvent adEvent) {
        if ((adEvent.endTs > 0L) && (adEvent.endTs < adEvent.startTs2)) {
            adEvent.unexpectedReason = "endTS < startTS";
            return false;
        }
        if (TextUtils.isEmpty(adEvent.processId)) {
            adEvent.unexpectedReason = "pid is Empty";
            return false;
        }
        return true;
    }
}
