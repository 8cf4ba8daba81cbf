/*
 * Keeps one holder per tag in a static map and lazily creates a partial wake lock for it, which
 * acquire takes with a 600000 ms (ten minute) timeout.
 */
package app.wakelock;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class WakeLockHolder {
    public PowerManager.WakeLock wakeLock;
    public final String tag;

    public static final ConcurrentHashMap<String, WakeLockHolder> holders = new ConcurrentHashMap<>();
    /**
     * A null or empty tag maps to default, so such callers share one holder.
     */
    public static WakeLockHolder getInstance(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = "default";
        }
        // Checked again inside the class lock so that only one caller constructs a holder for a
        // new tag; the constructor registers it, so later calls find it in the map.
        if(!holders.containsKey(tag)) {
            synchronized(WakeLockHolder.class) {
                if(!holders.containsKey(tag)) {
                    return new WakeLockHolder(tag);
                }
            }
        }
        return holders.get(tag);
    }

    public WakeLockHolder(String tag) {
        this.tag = tag;
        // Registration happens here, so building a holder directly with a tag already in use
        // replaces the map entry.
        holders.put(tag, this);
    }

    public void acquire(Context context) {
        try{
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            }
            // The isHeld check keeps repeated calls from stacking acquisitions; the timed acquire
            // lets the lock lapse by itself after ten minutes.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire(600000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
