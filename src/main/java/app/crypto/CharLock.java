/*
 * Holds shared mutable static state: a lock object, a counter, a marker char, index and position
 * ints, and a current char.
 */
package app.crypto;

public class CharLock {
    public static final Object lock = new Object();

    public static int count;
    public static char marker;
    public static int index;
    public static int position;
    public static char current;
}
