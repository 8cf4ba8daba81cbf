package ad.util;

/** Obfuscator counters; seed starts odd, which keeps its callers on the normal path. */
public class FlowGuard {
    public static int seed = 1;
    public static int state;
}
