/*
 * Holds shared mutable static state next to a lock object: a counter, two width and height pairs,
 * two chars with high and low int fields for each, an int flag and a second constant object.
 */
package app.crypto;

public class CharFlagCounters {
    public static final Object lock = new Object();

    public static int count;
    public static int widthA;
    public static int heightA;

    public static int widthB;
    public static int heightB;

    public static char firstChar;
    public static char secondChar;
    /**
     * A second final object distinct from the lock; it keeps its identity for the life of the
     * class.
     */
    public static final Object id = new Object();
    public static int flag;
    public static int firstCharHigh;
    public static int firstCharLow;
    public static int secondCharHigh;
    public static int secondCharLow;
}
