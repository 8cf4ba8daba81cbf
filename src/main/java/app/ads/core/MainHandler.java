/*
 * Handler bound to whatever looper is given; TaskExecutor passes the main looper.
 */
package app.ads.core;

import android.os.Handler;
import android.os.Looper;

public class MainHandler extends Handler {

    public MainHandler(Looper mainLooper) {
        super(mainLooper);
    }
}
