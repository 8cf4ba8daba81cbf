/*
 * Abstract countdown that reposts a Handler message to itself until stopTimeMillis on the
 * elapsed-realtime clock passes. It updates a full-screen ad activity's countdown view with the
 * seconds left and finishes that view at zero. Each message recomputes the remaining time rather
 * than counting ticks. Setting cancelled drops the next message without reposting it.
 */
package ad.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import app.callback.AdUtils;
import app.util.MathUtils;
import san.ui.AdActivity;

public abstract class CountdownTimer {

    public final long millisInFuture;

    public final long countdownInterval;

    public boolean cancelled = false;

    public long stopTimeMillis;

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * timer.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (cancelled) {
                return true;
            }

            final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

            if (millisLeft <= 0) {
                // Both branches cast to FullScreenTimer, so only that subclass can run this
                // handler.
                FullScreenTimer timer = (FullScreenTimer) CountdownTimer.this;
                AdUtils.logDebug("Mads.FullScreenActivity", "#CountDownTimer onFinish");
                AdActivity owner = timer.this$0;
                owner.countdownRunning = false;
                owner.countdownView.finish();
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                FullScreenTimer timer = (FullScreenTimer) CountdownTimer.this;
                // Rounds up: 4300 ms left shows "5", and 300 ms left shows "1".
                String seconds = String.valueOf((int) (millisLeft / 1000L) + 1);
                MathUtils.logMessage("#CountDownTimer onTick = ", seconds, "Mads.FullScreenActivity");
                timer.this$0.countdownView.setCountdownText(seconds);

                // With less than one interval left, the next message is timed to land at the end.
                // Otherwise, with an interval of 1000 and a tick taking 2500 ms, delay starts at
                // -1500 and the loop lifts it to 500.
                long delay = millisLeft;
                if (millisLeft >= countdownInterval) {
                    // take into account the tick handling taking time to execute
                    delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // special case: the tick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countdownInterval;
                }

                CountdownTimer.this.handler.sendMessageDelayed(CountdownTimer.this.handler.obtainMessage(1), delay);
            }
            return true;
        }
    });

    public CountdownTimer(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }


}
