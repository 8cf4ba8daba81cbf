package app.evdador;

import android.content.Context;

import java.util.HashMap;

import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.callback.AdUtils;
import app.callback.DownloadRequest;
import app.proxy.DownloadProxy;

/**
 * Sends tracker events one by one: each dispatched URL runs as its own background task, in the
 * order the events were dispatched.
 */
public class EventDispatcher {

    public static volatile EventDispatcher instance = new EventDispatcher();

    /** Told of each URL of a report and whether it was sent. */
    public interface Callback {
        default void onResult(String url, boolean success) {
        }
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * Starts the download of an app file that another source (srcUrl, the page or store it came
     * from) handed on, through the download service.
     */
    public static void dispatchDownload(Context context, String srcUrl, String url, int scene, String fileName,
                                        String iconUrl, String packageName, long fileSize, int channel, int mode) {
        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        builder.setAppInfo(packageName, null, 0, fileName, fileSize);
        builder.setUrls(url, srcUrl, null);
        builder.setSource(null, "forward", String.valueOf(channel), scene + "_" + mode);
        builder.extras = new HashMap<>();
        builder.extras.put("icon_url", iconUrl);
        DownloadProxy.startDownload(context, new DownloadRequest(builder));
    }

    public void dispatch(Context context, String url, String clientId, BackgroundTask task) {
        AdUtils.logDebug("AD.EventDispatcher", "dispatch " + url + " client " + clientId);
        TaskExecutor.getInstance().execute(task, 2);
    }
}
