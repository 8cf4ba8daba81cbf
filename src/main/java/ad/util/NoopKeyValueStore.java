/*
 * Implements KeyValueStore so that every read behaves as if the key were absent and every write is
 * discarded.
 */
package ad.util;

import android.content.Context;

/**
 * KeyValueStore that does not store data.
 */
public class NoopKeyValueStore implements KeyValueStore {

    /**
     * The options are ignored.
     */
    public NoopKeyValueStore(EmptyOptions options) {
    }

    /**
     * Always false, matching the getters, which return the caller's default.
     */
    @Override
    public boolean contains(Context context, String key) {
        return false;
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return defaultValue;
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        return defaultValue;
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return defaultValue;
    }

    @Override
    public void putString(Context context, String key, String value) {
        // noop
    }
}
