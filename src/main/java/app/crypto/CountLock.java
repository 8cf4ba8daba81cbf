/*
 * Holds a lock object with a mutable static count and position, both starting at zero.
 */
package app.crypto;

public class CountLock {
    public static final Object lock = new Object();

    public static int count;
    public static int position;
}
