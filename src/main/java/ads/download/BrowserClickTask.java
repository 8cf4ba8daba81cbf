package ads.download;

import android.content.Context;

import ad.info.AdInfo;
import ad.record.AdRecordStore;
import app.ads.core.BackgroundTask;

/**
 * An app ad sent the user to the browser for its APK: its download is recorded as started there,
 * so the APK the browser saves (see {@link ApkFileObserver}) is known as this ad's.
 */
public class BrowserClickTask extends BackgroundTask {

    public final String source;
    public final Context context;
    public final ApkFileObserver.ApkInfo apkInfo;

    public BrowserClickTask(String source, Context context, ApkFileObserver.ApkInfo apkInfo) {
        this.source = source;
        this.context = context;
        this.apkInfo = apkInfo;
    }

    @Override
    public void doWork() {
        AdRecordStore store = AdRecordStore.getInstance(context);
        AdInfo info = store.findAdInfo(apkInfo.packageName, apkInfo.url);
        if (info == null) {
            info = new AdInfo();
            info.packageName = apkInfo.packageName;
            info.url = apkInfo.url;
            info.startTime = System.currentTimeMillis();
        }
        info.portal = apkInfo.portal;
        info.source = source;
        info.downloadState = AdInfo.DownloadState.DOWNLOADING;
        store.saveRecord(info);
    }
}
