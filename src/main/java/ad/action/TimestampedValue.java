package ad.action;

import android.os.SystemClock;

/**
 * Pairs a value with a timestamp of when it was added.
 */
public class TimestampedValue<T> {
    public long timestamp;
    public final T value;

    public TimestampedValue(final T value) {
        this.value = value;
        // Uptime, so it compares directly with ImpressionTracker's SystemClock.uptimeMillis()
        // checks.
        this.timestamp = SystemClock.uptimeMillis();
    }
}
