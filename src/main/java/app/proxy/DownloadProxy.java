/*
 * Starts an ad's APK download. It creates or updates the ad's record as downloading, registers a
 * callback with the download service and starts the download into the APK folder. When the service
 * reports a result for the same URL, the callback unregisters itself, tells the request's result
 * callback how it ended and, on success, hands the saved APK to the installer. pendingUrls makes
 * sure each URL is reported only once.
 */
package app.proxy;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import ad.info.AdInfo;
import ad.record.AdRecordStore;
import ads.download.CpiItem;
import app.install2.InstallHelper;
import app.callback.DownloadRequest;
import app.download.DownloadCallback;
import app.download2.DownloadResult;
import app.parcel.AdTask;
import app.parcel.StringPairParcel;
import san.service.DownloadService;

/**
 * Starts the APK download an ad asked for: keeps the ad's CPI record, hands the download to the
 * download service and tells the request's result callback how it ended.
 */
public class DownloadProxy {

    public static final String SOURCE_KEY = "ad_apk_download_url";

    /** URLs whose download result has not been reported yet. */
    private static final Set<String> pendingUrls = Collections.synchronizedSet(new HashSet<String>());

    /** Where APKs of ads are saved. */
    public static File apkDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and then the APK
        // folder is created under internal files instead.
        File base = context.getExternalFilesDir(null);
        return new File(base != null ? base : context.getFilesDir(), "APK");
    }

    /** Hands the downloaded APK to the package installer. */
    static void install(AdTask task, DownloadRequest request) {
        CpiItem item = new CpiItem();
        item.packageName = request.packageName;
        item.name = request.name;
        item.versionCode = request.versionCode;
        item.path = task.savePath;
        item.size = task.content.size;
        item.putExtra("url", request.url);
        item.putExtra("portal", request.portal);
        // The ad record found by package is passed on so that prepareInstall copies its id onto
        // the download record.
        InstallHelper.prepareInstall(item, request.portal, true, AdRecordStore.getInstance(ad.util.AppContext.context).findRecordByPackage(request.packageName));
    }

    public static AdTask startDownload(Context context, final DownloadRequest request) {
        AdRecordStore store = AdRecordStore.getInstance(context);
        // Reuses an existing record for the same package and url. Only a new record gets a start
        // time, so a retried download keeps its first one.
        AdInfo info = store.findAdInfo(request.packageName, request.url);
        if (info == null) {
            info = new AdInfo();
            info.packageName = request.packageName;
            info.url = request.url;
            info.startTime = System.currentTimeMillis();
        }
        info.placementId = request.placementId;
        info.portal = request.portal;
        info.subPortal = request.subPortal;
        info.source = request.source;
        info.title = request.name;
        info.downloadState = AdInfo.DownloadState.DOWNLOADING;
        info.putExtra("did", request.did);
        info.putExtra("cpiparam", request.cpiParam);
        info.putExtra("version_code", String.valueOf(request.versionCode));
        store.saveRecord(info);

        app.storage.AdInfo item = new app.storage.AdInfo();
        item.packageName = request.packageName;
        item.url = request.url;
        // The file name comes from the package, e.g. com.example.game becomes
        // com.example.game.apk.
        item.name = request.packageName + ".apk";
        item.fileSize = request.fileSize;
        // Marked pending before the callback is registered and the download starts, so no result
        // can arrive for a URL that is not yet pending.
        pendingUrls.add(request.url);
        DownloadService.callbacks.add(new DownloadCallback() {
            @Override
            public void onStart(AdTask task) {
            }

            @Override
            public void onPause(AdTask task) {
            }

            @Override
            public void onProgress(AdTask task, long downloaded, long total) {
            }

            @Override
            public void onResult(AdTask task, boolean success, DownloadResult result) {
                // The service's callbacks receive every task, so a result for another URL is
                // ignored and this callback stays registered.
                if (!TextUtils.equals(task.url, request.url)) {
                    return;
                }
                // Removes itself before reporting, so it acts on a matching result only once.
                DownloadService.callbacks.remove(this);
                // If the same URL is started twice, both callbacks see the first result. Only the
                // one that actually removes the URL reports and installs, and the other just
                // unregisters.
                if (!pendingUrls.remove(request.url)) {
                    return;
                }
                if (request.resultCallback != null) {
                    // Success reports code 0 with the task's URL, and failure reports -1 with the
                    // result's message.
                    request.resultCallback.onResult(success ? 0 : -1, success ? task.url : result.getMessage());
                }
                if (success) {
                    install(task, request);
                }
            }
        });
        return DownloadService.startDownload(context, item, new StringPairParcel(SOURCE_KEY, request.url), apkDir(context).getAbsolutePath());
    }
}
