/*
 * Builds string maps describing video downloads, video playback, browser launches and missing
 * install permissions, then hands each map to reportEvent, which forwards it to
 * StatsHelper.sendEvent and writes a debug log. Each reporter catches Exception and logs it
 * through MathUtils.logException, so a failure while reporting does not reach the caller. Two
 * helpers rebuild strings at runtime from the static keyChars/keyMask and keyBytes tables.
 * decodeChars uses the shared LockOnly.count as its loop counter, so it runs under LockOnly.lock.
 * randomHit gives a one-in-n sampling test.
 */
package ads.stats;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;

import ad.util.AppContext;
import app.callback.AdUtils;
import app.crypto.LockOnly;
import app.stats.StatsHelper;
import app.util.MathUtils;

public class CommonStats {
    private static final String TAG = "Stats.Common";
    // Obfuscator counters of the video reports (ad.video): guardSeed even and guardState odd keep them on the normal path.
    public static int guardSeed = 0, guardState = 1;

    /**
     * Source table for decodeChars; every call reads keyChars[offset] through keyChars[offset +
     * length - 1], so that range must lie inside the array.
     */
    public static char[] keyChars = {};
    /**
     * XOR mask in decodeChars, multiplied by the character index before the XOR; only its low 16
     * bits survive the cast to char.
     */
    public static long keyMask = 6294143136880102025L;
    /**
     * Source table for decodeBytes; each step after the first reads one entry, starting at 26 -
     * indexKey * 22.
     */
    public static final byte[] keyBytes = {};

    
    public static void reportVideoDownLoadResult(String pid, String sspPid, String reportUrl, String source, long duration,
                                                 String result, String fromWhere) {
        try {
            // LinkedHashMap keeps insertion order, so the debug log in reportEvent lists the keys
            // in the order they are put here.
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("pid", pid);
            map.put("", sspPid);
            map.put("url", reportUrl);
            map.put("", source);
            // Appending to an empty string gives the decimal form of the long, for example 1500
            // becomes "1500".
            map.put("download_time", duration + "");
            map.put("result", result);
            map.put("source", fromWhere);
            reportEvent(AppContext.context, "Mads_VideoDownLoadResult", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsVideoDownLoadResult error : "), TAG);
        }
    }

    
    public static void reportVideoPlayProcess(String pid, String sspPid, String placementId, String creativeId, String duration,
                                              String timeStamp, String fromWhere, int replayNum) {
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("", pid);
            map.put("", sspPid);
            map.put("pid", placementId);
            map.put("placement_id", creativeId);
            map.put("creativeid", duration);
            map.put("playposition", timeStamp);
            map.put("duration", fromWhere);
            map.put("replaynum", replayNum + "");
            reportEvent(AppContext.context, "Mads_VideoPlayProcess", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsVideoPlayProcess error : "), TAG);
        }
    }

    
    public static void reportStartBrowser(Intent intent, String operate,String errorMsg) {
        // A null intent produces no event at all, not an event with empty fields.
        if (null == intent) {
            return;
        }
        try {
            String pkgName = intent.getPackage();
            Uri uri = intent.getData();

            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("pkg", pkgName);
            // The uri and error keys are added only when a value is present, so the event omits
            // them instead of carrying nulls or empty strings.
            if (null != uri) {
                map.put("uri", uri.toString());
            }
            map.put("status", operate);
            if (!TextUtils.isEmpty(errorMsg)) {
                map.put("error", errorMsg);
            }
            reportEvent(AppContext.context, "Start_Browser", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectStartBrowserPkg error : "), TAG);
        }
    }

    
    public static void reportNoRequestInstallPermission(Context context, String pkgName) {
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("pkg_name", pkgName);
            // The key is rebuilt at runtime by decodeChars and interned, and is always paired with
            // the value "true".
            map.put(decodeChars((char) (51346 - TextUtils.getOffsetBefore("", 0)),
                    (ViewConfiguration.getScrollDefaultDelay() >> 16) + 21, Drawable.resolveOpacity(0, 0)).intern(),
                    "true");
            reportEvent(context, "No_Request_Install_Permission", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectNoRequestInstallPermission error : "), TAG);
        }
    }

    
    public static void reportEvent(Context context, String action, HashMap<String, String> map) {
        // Sends first and logs second, so the log line is still written when sendEvent returns
        // normally.
        StatsHelper.sendEvent(context, action, map);
        AdUtils.logDebug(TAG, "#onEvent[" + action + "]  Info = " + map.toString());
    }

    // True with a chance of one in offset.
    public static boolean randomHit(int offset) {
        // nextInt throws IllegalArgumentException when offset is zero or negative. With offset 1
        // the result is always true, and with offset 4 only a draw of 0 out of 0–3 hits, a 25%
        // chance.
        int n = new Random().nextInt(offset);
        if (n < 1) return true;
        return false;
    }

    
    // Decodes a string hidden in keyBytes.
    public static String decodeBytes(byte offset, byte lengthKey, short indexKey) {
        byte[] arr = CommonStats.keyBytes;
        // Worked example: indexKey 1 starts reading at index 4, lengthKey 1 gives length 17, and
        // offset 0 gives a first byte of 97.
        int index = 26 - indexKey * 22;
        int value = offset * 6 + 97;
        int length = 23 - lengthKey * 6;
        // length must be at least 1, because bArr[0] is written before the length check. A
        // negative length throws NegativeArraySizeException.
        byte[] bArr = new byte[length];
        int pos = 0;

        while (true) {
            int next = pos + 1;
            bArr[pos] = (byte) value;
            if (next == length) {
                // This String constructor builds each char with high byte 0 and low byte equal to
                // the unsigned byte value.
                return new String(bArr, 0);
            }
            // Each byte is the previous value plus the next table entry minus 8, so one wrong
            // table entry shifts every later character.
            value = value + arr[index] - 8;
            index++;
            pos = next;
        }
    }

    
    // Decodes a string hidden in keyChars.
    public static String decodeChars(char key, int length, int offset) {
        synchronized (LockOnly.lock) {
            char[] chars = new char[length];
            // LockOnly.count is static shared state, so it is reset and advanced only while the
            // lock is held. A length of 0 returns an empty string right away.
            LockOnly.count = 0;
            while (true) {
                int index = LockOnly.count;
                if (index >= length) {
                    return new String(chars);
                }
                // The XOR of the table char, index times keyMask, and key is a long, and the cast
                // keeps only its low 16 bits.
                chars[index] = (char) (keyChars[offset + index] ^ index * CommonStats.keyMask ^ key);
                LockOnly.count = index + 1;
            }
        }
    }
}
