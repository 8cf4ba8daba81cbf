/*
 * Process-wide flags: a config switch read once at class load, which defaults to true, and a
 * shared atomic marker.
 */
package app.worker;

import java.util.concurrent.atomic.AtomicBoolean;

import ad.util.AppContext;

import app.callback.AdUtils;

public class WakeupFlags {

    /*
     * 允许唤醒
     */
    public static final boolean allowStatsWakeup = AdUtils.getBoolConfig(AppContext.context,"allow_stats_wakeup", true);

    public static AtomicBoolean wakeupSent = new AtomicBoolean(false);

}
