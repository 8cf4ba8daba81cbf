/*
 * Routes analytics events to a lazily created default StatsSender, gated by
 * AdUtils.isStatsEnabled, and also to an optional implSender when the san_stats_impl_enable config
 * is true, which is its default. Random events pass through the same two gates, with sampling done
 * inside the sender. addDeviceInfo fills a caller's map with the category under a key rebuilt from
 * encodedKeyBytes, plus a bucketed time since the last upload and two counts from AppUsagePrefs.
 * The key rebuild holds the ByteCharCounters.lock monitor because it works through static fields
 * of that class.
 */
package app.stats;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.HashMap;
import java.util.Random;

import ad.util.AppContext;
import app.applist2.AppUsagePrefs;
import app.callback.AdUtils;
import app.crypto.ByteCharCounters;

public class StatsHelper
{

    /**
     * send event to the default sender and, if enabled by config, to the impl sender
     */
    public static void sendEvent(Context context, final String pagename, final HashMap<String, String> param) {

        // When stats are disabled, the default sender is skipped and only a warning is logged. The
        // impl sender below is checked independently, so it can still receive the event.
        if (AdUtils.isStatsEnabled()) {
            getSender().sendEvent(context, pagename, param);
        } else {
            final String desc = "SanStatsEnable is false and onEvent return for:"
                    + pagename + ", info = " + (param == null ? "" : param.toString());
            AdUtils.warnLog(TAG, desc);
        }

        // implSender is a public static field that callers set; while it is null, only the default
        // path runs. The config flag counts as true when it is unset.
        if (implSender != null && AdUtils.getBoolConfig(AppContext.context, IMPL_SENDER_CONFIG, true)) {
            implSender.sendEvent(context, pagename, param);
        } 
    }

    /**
     * add some common info to map
     */
    public static void addDeviceInfo(String category, HashMap<String, String> map) {
        // the map key for the category is stored encoded and decoded here
        final long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // The offset, length base, shift, mask and first-character base used by the loop below
        // each combine a platform call result with a constant.
        final int offset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 602709298;
        final int lengthBase = -25 - TextUtils.indexOf("", "");
        final short shift = (short) (TextUtils.indexOf("", "", 0) + 88);
        final byte mask = (byte) (ViewConfiguration.getFadingEdgeLength() >> 16);
        final int firstCharBase = ExpandableListView.getPackedPositionType(0L) - 1453511828;
        final byte[] data = encodedKeyBytes;
        final String key;
        // The lock is held because the loop keeps its cursor, counter and previous character in
        // shared static fields of ByteCharCounters, which concurrent callers would otherwise
        // overwrite mid-loop.
        synchronized (ByteCharCounters.lock) {
            final StringBuilder builder = new StringBuilder();
            int length = lengthBase + 24;
            final int lengthFromData;
            if (length == -1) {
                lengthFromData = 1;
            } else {
                lengthFromData = 0;
            }
            if (lengthFromData != 0) {
                length = (byte) (data[offset + 602709297] + 24);
            }
            if (length > 0) {
                ByteCharCounters.total = offset + length - 2 + 602709297 + lengthFromData;
                ByteCharCounters.flagByte = mask;
                builder.append(ByteCharCounters.charA = (char) (firstCharBase + 1453511933));
                ByteCharCounters.charB = ByteCharCounters.charA;
                ByteCharCounters.count = 1;
                // Each further character is the previous character plus a table byte, shifted and
                // XORed with the mask. Bytes are read from the table's end backwards as total
                // decrements.
                while (ByteCharCounters.count < length) {
                    final byte value = data[ByteCharCounters.total--];
                    builder.append(ByteCharCounters.charA = (char) (ByteCharCounters.charB + ((byte) (value + shift) ^ ByteCharCounters.flagByte)));
                    ByteCharCounters.charB = ByteCharCounters.charA;
                    ByteCharCounters.count++;
                }
            }
            key = builder.toString();
        }
        map.put(key.intern(), category);
        final float[] intervals = new float[] {
                3600, 6 * 3600, 12 * 3600, 24 * 3600, 2 * 24 * 3600, 3 * 24 * 3600
        };

        final String upload_string;
        final long app_upload = AppUsagePrefs.getUploadTime();
        // A zero upload time means none is recorded and is reported as "-1". Otherwise the elapsed
        // milliseconds become seconds, and formatRange buckets them against the one-hour to
        // three-day bounds above.
        if(app_upload == 0){
            upload_string = "-1";
        } else {
            final long time_ago = System.currentTimeMillis() - app_upload;
            final float in_sec =  time_ago / 1000.0F;
            upload_string = AdUtils.formatRange(in_sec, intervals);
        }
        map.put("al_utl", upload_string);
        map.put("gp_ic", "" + AppUsagePrefs.getGpCount());
        map.put("other_ic", "" + AppUsagePrefs.getOtherCount());
    }

    public static void onRandomEvent(Context context, String pagename, HashMap<String, String> param) {
        if(AdUtils.isStatsEnabled()) {
            getSender().sendRandomEvent(context, pagename, param);
        } else {
            final String desc = "SanStatsEnable is false and onRandomEvent return for:"
                    + pagename + ", info = " + (param == null ? "" : param.toString());
            AdUtils.warnLog(TAG, desc);
        }
        // Unlike sendEvent, this returns early when implSender is null, but the outcome is the
        // same.
        if(implSender == null) return;
        if(AdUtils.getBoolConfig(AppContext.context, IMPL_SENDER_CONFIG, true)) {
            implSender.sendRandomEvent(context, pagename, param);
        }
    }

    public static String getNetworkType(Pair<Boolean, Boolean> conn) {
        // second is tested first, so when both flags are true the result is "Wifi".
        if (conn.second)
            return "Wifi";
        else if (conn.first)
            return "Data";
        else
            return "No network";
    }

    public static boolean shouldSample(int prob) {
        return randomChance(1, prob);
    }

    /**
     * nextInt(total) is uniform over 0 to total-1, so the chance is symbol/total. For example,
     * symbol 1 and total 100 gives 1 in 100. total must be positive, or nextInt throws
     * IllegalArgumentException.
     */
    public static boolean randomChance(int symbol, int total) {
        final Random random = new Random();
        final int value = random.nextInt(total);
        if(value < symbol){
            return true;
        }
        return false;
    }

    private static final String IMPL_SENDER_CONFIG = "san_stats_impl_enable";

    public static StatsSender implSender;

    public static StatsSender defaultSender;

    public static byte[] encodedKeyBytes = {-11, -103, -69, -107, -87, -68, -101, -88, -77, -107, -87, -83, -83};

    public static StatsSender getSender() {
        if(defaultSender == null) defaultSender = new StatsSender();
        return defaultSender;
    }

    private static final String TAG = "SanStats.Helper";

}
