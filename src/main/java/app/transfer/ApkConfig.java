package app.transfer;

/**
 * Hears the steps of an APK download by its URL (path) and the file it goes to (path2).
 */
public interface ApkConfig {
    void onStart(String path, String path2, long downloaded, long total);

    void onProgress(String path, String path2, long downloaded, long total);

    void onPause(String path, String path2, long downloaded);

    void onComplete(String path, String path2, String size, long total);

    void onError(String path, String path2, String msg, long downloaded, String desc);

    void onCancel(String path, String path2);
}
