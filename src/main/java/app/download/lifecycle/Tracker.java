package app.download.lifecycle;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * When each step of the download life cycle ("ad_net": the network came back, ...) last happened.
 */
public class Tracker {

    public static final Map<String, Long> lastTimes = new HashMap<>();

    public static synchronized void track(String step) {
        lastTimes.put(step, System.currentTimeMillis());
        Log.d("Download.Lifecycle", step);
    }
}
