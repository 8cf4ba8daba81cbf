package ad.listener;

/**
 * Hears that the download of an app changed state.
 */
public interface DownloadListener {
    void onDownloadStateChanged(String packageName, boolean running, String state);
}
