package ad.util;

import san.ui.AdActivity;

/** The close countdown of the full-screen host activity; CountdownTimer ticks it into this$0. */
public class FullScreenTimer extends CountdownTimer {
    public final AdActivity this$0;

    public FullScreenTimer(AdActivity activity, long millisInFuture, long countdownInterval) {
        super(millisInFuture, countdownInterval);
        this.this$0 = activity;
    }
}
