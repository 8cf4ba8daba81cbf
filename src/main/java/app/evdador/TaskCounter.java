package app.evdador;

/** The obfuscator's counters of the effect-report tasks. */
public class TaskCounter {
    public static int counter;
    public static int index;
}
