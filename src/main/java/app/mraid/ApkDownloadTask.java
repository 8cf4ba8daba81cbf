/*
 * Checks the download state of an APK URL, then either prepares a finished download for install,
 * starts a new download, or tells the user one is running. doWork stores the state in status and
 * does the install preparation. onDelayed acts on that same field, so if it runs before doWork has
 * set status, the value is still -1 and a download is started.
 */
package app.mraid;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import ad.util.AppContext;
import app.ads.core.BackgroundTask;
import app.ads.request.DownloadManager;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import app.install2.InstallHelper;
import app.parcel.AdTask;
import app.parcel.StorageConfig;
import app.parcel.StringPairParcel;
import ad.info.AdInfo;
import ad.record.AdRecord;
import ad.record.AdRecordStore;
import app.store.AdStore;
import app.strategy.StrategyResource;
import app.task.ApkDownloadItem;
import ads.download.CpiItem;

public class ApkDownloadTask extends BackgroundTask.DelayedTask {

	public final MraidOwner owner;
	public final String url;
	public final long contentLength;

	/**
	 * Starts at -1 until doWork stores the download state. onDelayed acts only on -1 and 0, so a
	 * finished state or any other value does nothing there.
	 */
	public int status = -1;

	public ApkDownloadTask(final MraidOwner owner, final String url,
			final long contentLength) {
		this.owner = owner;
		this.url = url;
		this.contentLength = contentLength;
	}

	@Override
	public void doWork() {
		status = AdDownloadHelper.getDownloadState(url);
		// 1: download finished
		if (status == 1) {
			// The task id comes from the same buildTaskId(url) call that onDelayed uses for a new
			// download, so both refer to the same stored task.
			final AdTask adTask = AdStore.getInstance().getTask(
					AdDownloadHelper.buildTaskId(url));
			if (adTask != null) {
				StrategyResource res = StrategyResource
						.parseResource(adTask.resourceData);
				final CpiItem cpiItem = AdUtils.buildCpiItem(res);

				if (cpiItem != null) {
					cpiItem.putExtra("portal", MraidOwner.getBaseDir(owner));
					cpiItem.putExtra("url", url);

					// Ad info is matched by package and URL. If it has its own URL, the record is
					// found by that URL and the package; otherwise it is found by package alone.
					AdInfo temp = AdRecordStore.getInstance(AppContext.context)
							.findAdInfo(cpiItem.packageName, url);
					AdRecord adRecord;
					if (temp != null && !TextUtils.isEmpty(temp.url)) {
						adRecord = AdRecordStore
								.getInstance(AppContext.context)
								.findRecordByUrl(temp.url, cpiItem.packageName);
					} else {
						adRecord = AdRecordStore
								.getInstance(AppContext.context).findRecord(
										cpiItem.packageName);
					}
					if (adRecord != null && !TextUtils.isEmpty(adRecord.url)) {
						cpiItem.putExtra("si_az_enable",
								adRecord.getExtra("si_az_enable"));
					}
					// The enabled flag is false whenever no ad info was found.
					InstallHelper.prepareInstall(cpiItem,
							MraidOwner.getBaseDir(owner),
							(temp != null && temp.enabled), adRecord);
				}
			}
		}
	}

	@Override
	public void onDelayed() {
		switch (status) {
		case -1: {
			// not started yet
			Context context = AppContext.context;
			// New APK downloads go into APDWeb under the owner's base directory.
			String dir = MraidOwner.getBaseDir(owner) + "/APDWeb";
			String fileName = owner.getApkName(url);
			if (!TextUtils.isEmpty(url)) {
				StorageConfig info = new StorageConfig();
				info.extras.put("id", AdDownloadHelper.buildTaskId(url));
				info.extras.put("name", fileName);
				info.extras.put("file_size", contentLength);
				ApkDownloadItem item = new ApkDownloadItem(info);
				StringPairParcel source = new StringPairParcel("apk_download_url", url);
				DownloadManager.getInstance().startDownload(context, item, source, dir);
			}
			break;
		}
		case 0:
			// already downloading
			Toast.makeText(AppContext.context, "Downloading, please wait",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
