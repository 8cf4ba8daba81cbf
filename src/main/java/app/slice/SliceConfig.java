package app.slice;

/**
 * How video downloads are split: the least length of a slice, the most slices and threads (the
 * values the other media get when the cloud config names none).
 */
public class SliceConfig {

    private static final SliceConfig INSTANCE = new SliceConfig();

    public long minSliceLength = 2097152L;
    public int maxSliceCount = 4;
    public int maxThreadCore = 4;

    public static SliceConfig getInstance() {
        return INSTANCE;
    }
}
