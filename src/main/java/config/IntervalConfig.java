/*
 * Reads a JSON config string through AdUtils.getStringConfig, under a key built by transformChars,
 * and returns its "max_interval" value or the caller's default. transformChars maps source
 * characters pair by pair into the alphabet table, using scratch fields on CharFlagCounters
 * guarded by CharFlagCounters.lock. Each fetchMaxInterval call rewrites slot from state, and the
 * parity of that sum picks the exit path.
 */
package config;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import app.callback.AdUtils;
import app.crypto.CharFlagCounters;
import ad.util.AppContext;
import app.util.MathUtils;

import org.json.JSONObject;

public class IntervalConfig {

    public static int state;

    public static int slot = 1;

    public static char[] alphabet = {};


    /**
     * Any lookup, parse or missing-key failure falls back to defaultInterval; with state at 0, a
     * stored '{"max_interval":300}' yields 300.
     */
    public static long fetchMaxInterval(long defaultInterval) {
        Context context = AppContext.context;
        String maxIntervalStr = AdUtils.getStringConfig(context, transformChars(24 - KeyEvent.getDeadChar(0, 0), (byte) (ExpandableListView.getPackedPositionChild(0L) + 98), "").intern(), "");
        if (!TextUtils.isEmpty(maxIntervalStr)) {
            long maxInterval = 0;
            boolean parsed;
            try {
                maxInterval = new JSONObject(maxIntervalStr).getLong("max_interval");
                parsed = true;
            } catch (Exception e) {
                parsed = false;
            }
            if (parsed) {
                // With state 0, next is 93, which is odd, so the parsed value is returned and slot
                // becomes 93.
                int next = state + 93;
                slot = next % 128;
                if (next % 2 != 0) {
                    return maxInterval;
                }
                // counter check failed
                throw null;
            }
        }
        // With state 0, next is 125, which is odd, so the division is skipped and the default is
        // returned.
        int next = state + 125;
        slot = next % 128;
        if (next % 2 == 0) {
            // counter check failed: always throws ArithmeticException
            int zero = 1 / 0;
        }
        return defaultInterval;
    }

    /**
     * Builds n characters from cursor, which must hold at least n: an odd last character is its
     * cursor value minus key, equal pairs both lose key, and unequal pairs split each value into
     * row c / 5 and column c % 5 before reading alphabet[row * 5 + column].
     */
    public static String transformChars(int n, byte key, String cursor) {
        char[] cursorCs = cursor.toCharArray();
        // The loop keeps its position and current pair in static fields, so this lock stops
        // concurrent calls from sharing them mid-loop.
        synchronized (CharFlagCounters.lock) {
            char[] temp = alphabet;
            char[] out = new char[n];
            // For n = 5, n becomes 4, out[4] is cursor[4] minus key, and the pairs then fill
            // indices 0 to 3.
            if (n % 2 != 0) {
                n--;
                out[n] = (char) (cursorCs[n] - key);
            }
            if (n > 1) {
                // characters are handled in pairs through a 5x5 table
                CharFlagCounters.count = 0;
                while (CharFlagCounters.count < n) {
                    CharFlagCounters.firstChar = cursorCs[CharFlagCounters.count];
                    CharFlagCounters.secondChar = cursorCs[CharFlagCounters.count + 1];
                    if (CharFlagCounters.firstChar == CharFlagCounters.secondChar) {
                        out[CharFlagCounters.count] = (char) (CharFlagCounters.firstChar - key);
                        out[CharFlagCounters.count + 1] = (char) (CharFlagCounters.secondChar - key);
                    } else {
                        CharFlagCounters.widthA = CharFlagCounters.firstChar / 5;
                        CharFlagCounters.heightA = CharFlagCounters.firstChar % 5;
                        CharFlagCounters.widthB = CharFlagCounters.secondChar / 5;
                        CharFlagCounters.heightB = CharFlagCounters.secondChar % 5;
                        // Same column: both rows pass through MathUtils.wrap before the lookup;
                        // the next branch does the same to the columns when the row is shared.
                        if (CharFlagCounters.heightA == CharFlagCounters.heightB) {
                            CharFlagCounters.widthA = MathUtils.wrap(CharFlagCounters.widthA, 5, 1, 5);
                            CharFlagCounters.widthB = MathUtils.wrap(CharFlagCounters.widthB, 5, 1, 5);
                            int first = (CharFlagCounters.widthA * 5) + CharFlagCounters.heightA;
                            int second = (CharFlagCounters.widthB * 5) + CharFlagCounters.heightB;
                            out[CharFlagCounters.count] = temp[first];
                            out[CharFlagCounters.count + 1] = temp[second];
                        } else if (CharFlagCounters.widthA == CharFlagCounters.widthB) {
                            CharFlagCounters.heightA = MathUtils.wrap(CharFlagCounters.heightA, 5, 1, 5);
                            CharFlagCounters.heightB = MathUtils.wrap(CharFlagCounters.heightB, 5, 1, 5);
                            int first = (CharFlagCounters.widthA * 5) + CharFlagCounters.heightA;
                            int second = (CharFlagCounters.widthB * 5) + CharFlagCounters.heightB;
                            out[CharFlagCounters.count] = temp[first];
                            out[CharFlagCounters.count + 1] = temp[second];
                        } else {
                            int first = (CharFlagCounters.widthA * 5) + CharFlagCounters.heightB;
                            int second = (CharFlagCounters.widthB * 5) + CharFlagCounters.heightA;
                            out[CharFlagCounters.count] = temp[first];
                            out[CharFlagCounters.count + 1] = temp[second];
                        }
                    }
                    CharFlagCounters.count = CharFlagCounters.count + 2;
                }
            }
            // returns new String with translated characters
            return new String(out);
        }
    }

}
