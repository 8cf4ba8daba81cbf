/*
 * Provides a word-mixing step over four 256-entry lookup tables and an in-place array reversal,
 * alongside static int state and a lock.
 */
package app.crypto;

public class WordMixer {
    public static final Object lock = new Object();

    public static int first;
    public static int second;
    public static int third;

    // Combines the four byte lookups of a word: ((b0 + b1) ^ b2) + b3
    public static int mixWord(int word) {
        // Reads the tables from WordTables.current on every call, so that field must be set before
        // mixWord runs.
        int[][] boxes = WordTables.current.sBoxes;
        // The unsigned shift by 24 already yields 0 to 255, so only the lower bytes need masking;
        // for 0x01020304 the lookups are boxes[0][1], boxes[1][2], boxes[2][3] and boxes[3][4],
        // and int overflow wraps silently.
        return (boxes[0][word >>> 24] + boxes[1][word >>> 16 & 0xff] ^
                boxes[2][word >>> 8 & 0xff]) + boxes[3][word & 0xff];
    }

    /**
     * Reverses the array in place by swapping ends inward.
     */
    public static void reverse(int[] keys) {
        // An odd length leaves the middle untouched; with length 5 it swaps 0 with 4 and 1 with 3,
        // and leaves 2.
        final int len = keys.length / 2;
        for (int i = 0; i < len; i++) {
            int tmp = keys[i];
            keys[i] = keys[keys.length - i - 1];
            keys[keys.length - i - 1] = tmp;
        }
    }
    public static int index;
    public static int left;
    public static int right;
}
