/*
 * Holds shared mutable static state: one lock object, two int counters, two char fields and a byte
 * flag, all starting at default zero values.
 */
package app.crypto;

public class ByteCharCounters {
    public static final Object lock = new Object();

    public static int count;
    public static int total;
    public static char charA = '\0';
    public static char charB;
    public static byte flagByte;
}
