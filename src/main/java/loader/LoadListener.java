package loader;

/**
 * Progress of one file load, keyed by the load's key: its size once known, the bytes done so far
 * and whether it completed.
 */
public interface LoadListener {

    void onSize(String key, long size, long extra);

    void onResult(String key, boolean completed);

    void onProgress(String key, long completed, long max);
}
