/*
 * Holds a lock object with three int fields and two long fields, key and seed, all public, static
 * and mutable.
 */
package app.crypto;

public class LockedCounters {
    public static final Object lock = new Object();
    public static int count;
    public static int total;
    public static int index;
    public static long key;
    public static long seed;
}
