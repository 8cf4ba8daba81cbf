package ad.listener;

/**
 * Receives the state changes of app downloads from the download service.
 */
public interface DownloadCallback {
    void onStateChanged(String packageName, boolean running, String state);
}
