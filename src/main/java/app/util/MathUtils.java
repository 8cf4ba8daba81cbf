/*
 * Stateless string and log helpers: builder factories seeded with a prefix, concatenations,
 * appends that return the text, a Bundle of one string and one flag, two integer steps, and
 * Android log writers that join a message with a value or exception. The methods that take a
 * builder change the builder passed in.
 */
package app.util;

import android.os.Bundle;
import android.util.Log;

/**
 * The SDK's small string and log helper: builders started from a prefix, short joins, log lines
 * of a message and an exception, and the wrap-around steps the table decoders use.
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * No prefix here; StringBuilder appends a null first value as the text "null".
     */
    public static StringBuilder ofTwo(Object first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder ofThree(String first, Object second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    public static StringBuilder newSeparatedBuilder(String start, String separator) {
        return new StringBuilder(start).append(separator);
    }

    public static StringBuilder joinToBuilder(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    public static String concat(Object first, Object second) {
        // String.valueOf makes the whole chain string concatenation, so numbers are joined as text
        // rather than added: concat(1, 2) gives "12".
        return String.valueOf(first) + second;
    }

    public static String concat(Object first, Object second, Object third) {
        return String.valueOf(first) + second + third;
    }

    public static String concatFour(Object first, Object second, Object third, Object fourth) {
        return String.valueOf(first) + second + third + fourth;
    }

    /**
     * Appends to the caller's builder in place and returns its whole contents, prefix included.
     */
    public static String appendPair(StringBuilder builder, Object first, Object second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendTriple(StringBuilder builder, Object first, Object second, Object third) {
        return builder.append(first).append(second).append(third).toString();
    }

    public static String appendWithSuffix(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /** Appends the value between two quote chars, then the suffix. */
    public static void appendQuoted(StringBuilder builder, Object value, char quote, String suffix) {
        builder.append(quote).append(value).append(quote).append(suffix);
    }

    /**
     * Both entries share one Bundle, so if key equals flagKey, the boolean put replaces the
     * string.
     */
    public static Bundle createBundle(String key, String value, String flagKey, boolean flag) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        bundle.putBoolean(flagKey, flag);
        return bundle;
    }

    /** (value + step - back) % modulus: one wrap-around step over a table row or column. */
    public static int wrap(int value, int step, int back, int modulus) {
        // Java's % keeps the sign of the dividend, so the result lies in 0..modulus-1 only when
        // value + step >= back. For example, wrap(4, 3, 1, 5) is 6 % 5 = 1, while wrap(0, 0, 2, 5)
        // is -2.
        return (value + step - back) % modulus;
    }

    public static int combine(int first, int second, int third, int factor) {
        // Only the third term is scaled: combine(1, 2, 3, 10) is 1 + 2 + 30 = 33.
        return first + second + third * factor;
    }

    /**
     * The exception's toString is appended to the given builder, which stays changed after the log
     * call.
     */
    public static void logException(Throwable e, StringBuilder message, String tag) {
        Log.e(tag, message.append(e).toString());
    }

    public static void logWarn(Throwable e, StringBuilder message, String tag) {
        Log.w(tag, message.append(e).toString());
    }

    /**
     * Written at debug level, with the message and value joined as text.
     */
    public static void logMessage(Object message, Object value, String tag) {
        Log.d(tag, String.valueOf(message) + value);
    }

    public static void logWithExtra(StringBuilder message, Object value, String tag) {
        Log.d(tag, message.append(value).toString());
    }

}
