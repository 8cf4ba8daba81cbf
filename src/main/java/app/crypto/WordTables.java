package app.crypto;

/**
 * The lookup tables WordMixer reads. They are hidden data that the first commit does not hold;
 * they stay absent, so the strings they would decode stay hidden.
 */
public class WordTables {
    public static final WordTables current = new WordTables();

    /** The hidden tables; absent. */
    public final int[][] sBoxes = {};
}
