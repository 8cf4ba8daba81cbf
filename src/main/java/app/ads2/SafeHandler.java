/*
 * Wraps another Handler: a dispatched message without a callback is forwarded to the target's
 * handleMessage, and any Exception raised during dispatch is caught so it never reaches the
 * Looper, while Errors still propagate. The inherited no-argument constructor binds it to the
 * calling thread's Looper, so it must be created on a thread that has one.
 */
package app.ads2;

import android.os.Handler;
import android.os.Message;

public class SafeHandler extends Handler {
    public Handler target;

    public SafeHandler(Handler target) {
        this.target = target;
    }

    @Override
    public void handleMessage(Message msg) {
        target.handleMessage(msg);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception ignore) {
            // exceptions thrown while handling a message are swallowed here
        }
    }
}
