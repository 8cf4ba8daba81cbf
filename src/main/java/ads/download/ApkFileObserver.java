package ads.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.FileObserver;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.info.AdInfo;
import ad.record.AdRecordStore;

/**
 * Watches a folder the browser downloads to for the APKs of ads the user was sent to the browser
 * for ({@link #apkInfos}); an APK that is finished is recorded as that ad's download.
 */
public class ApkFileObserver extends FileObserver {

    public static class ApkInfo {
        public String packageName;
        public String url;
        public String portal;
    }

    public final List<ApkInfo> apkInfos = new CopyOnWriteArrayList<>();
    public final Context context;
    public final File dir;

    public ApkFileObserver(Context context, File dir) {
        super(dir.getAbsolutePath(), CLOSE_WRITE | MOVED_TO);
        this.context = context;
        this.dir = dir;
    }

    @Override
    public void onEvent(int event, String path) {
        if (path != null && path.endsWith(".apk")) {
            onApk(new File(dir, path));
        }
    }

    /** Records apk as the download of the ad waiting for its package. */
    public void onApk(File apk) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            return;
        }
        for (ApkInfo waiting : apkInfos) {
            if (TextUtils.equals(waiting.packageName, info.packageName)) {
                AdRecordStore store = AdRecordStore.getInstance(context);
                AdInfo record = store.findAdInfo(waiting.packageName, waiting.url);
                if (record == null) {
                    record = new AdInfo();
                    record.packageName = waiting.packageName;
                    record.url = waiting.url;
                    record.portal = waiting.portal;
                }
                record.downloadState = AdInfo.DownloadState.DOWNLOADED;
                record.putExtra("apk_path", apk.getAbsolutePath());
                store.saveRecord(record);
                apkInfos.remove(waiting);
            }
        }
    }
}
