/*
 * Holds a lock object and three mutable static int fields named first, second and third.
 */
package app.crypto;

public class TripleCounters {
    public static final Object lock = new Object();

    public static int first;
    public static int second;
    public static int third;
}
