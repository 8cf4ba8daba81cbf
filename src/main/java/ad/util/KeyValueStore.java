/*
 * Contract for reading typed values and writing strings by key, with each read given a Context and
 * a default for absent keys.
 */
package ad.util;

import android.content.Context;

public interface KeyValueStore {

    boolean contains(Context context, String key);

    String getString(Context context, String key, String defaultValue);

    int getInt(Context context, String key, int defaultValue);

    boolean getBoolean(Context context, String key, boolean defaultValue);

    long getLong(Context context, String key, long defaultValue);

    void putString(Context context, String key, String value);
}
