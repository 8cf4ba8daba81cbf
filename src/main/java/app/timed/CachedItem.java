package app.timed;

/** A value kept for a while: mode 1 keeps it for good, mode 2 until duration ms after timestamp. */
public class CachedItem<T> {

    public T value;
    public int mode;
    public long timestamp;
    public long duration;

    public CachedItem(T value, boolean keepForGood, long duration) {
        this.value = value;
        this.mode = keepForGood ? 1 : 2;
        this.timestamp = System.currentTimeMillis();
        this.duration = duration;
    }

    public boolean isExpired() {
        return mode == 2 && System.currentTimeMillis() - timestamp > duration;
    }

    public T getValue() {
        return value;
    }
}
