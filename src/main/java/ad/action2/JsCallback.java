package ad.action2;

/** Told of the progress of a download a web page started, to hand it back to the page. */
public interface JsCallback {
    void onStarted(String name, String url);

    void onCompleted(String name, String url);

    void onProgress(String name, String url, long total, long completed);

    void onPaused(String name, String url, long total, long completed);

    void onFailed(String name, String url);

    void onDownloadAction(String name, String url);
}
