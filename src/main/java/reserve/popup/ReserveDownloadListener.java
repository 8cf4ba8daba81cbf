/*
 * Reacts to download status reports for a reserved app. A status of 1 marks the reserve as
 * downloading and saves it through the event bus. Once the helper reports the package's download
 * complete, a nonzero state restarts the download directly. A zero state schedules a delayed task
 * that starts a new download task for the reserve, unless another download is already active.
 */
package reserve.popup;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import app.download3.DownloadHelper;
import ad.info.AdInfo;
import ad.event.AdEventBus;

public class ReserveDownloadListener implements AdConfig.StatusCallback {

    public final AdInfo reserve;
    public final Context context;

    public ReserveDownloadListener(AdInfo reserve, Context context) {
        this.reserve = reserve;
        this.context = context;
    }

    @Override
    public void onDownloadStatus(int downloadStatus, String packageName) {
        if (downloadStatus == 1) {
            reserve.downloadState = AdInfo.DownloadState.DOWNLOADING;
            AdEventBus.getInstance().save(reserve);
        }
        if (AdDownloadHelper.isDownloadComplete(packageName)) {
            int errorCode = AdDownloadHelper.getDownloadState(packageName);
            if (errorCode != 0) {
                DownloadHelper.startDownload(reserve.packageName, packageName, true);
            } else {
                BackgroundTask.DelayedTask delayedTask = new BackgroundTask.DelayedTask() {
                    @Override
                    public void onDelayed() {
                        // While another download is active, only a toast is shown and no new task
                        // starts.
                        if (DownloadHelper.activeDownload != null) {
                            AdUtils.showToast("Downloading", Toast.LENGTH_SHORT);
                            return;
                        }
                        String url = reserve.url;
                        if (TextUtils.isEmpty(url)) {
                            // An empty primary url falls back to the reserve's fallback url.
                            url = reserve.fallbackUrl;
                        }
                        // The comma-separated list becomes an array, so "a,b" gives ["a","b"]; an
                        // empty list passes null.
                        String[] urlList = TextUtils.isEmpty(reserve.urlList) ? null : reserve.urlList.split(",");
                        AdConfig.startDownloadTask(context, reserve, urlList, url, reserve.getExtra("rid"), null);
                    }
                };
                TaskExecutor.getInstance().execute(delayedTask, 2);
            }
        }
    }
}
