/*
 * Scans the stored app download tasks on a background worker and resumes those tied to a saved ad
 * record that are still processing or waiting. A task's ad id comes from its data when that data
 * is an AdInfo. The id and the package name look up the record, and only then is the status
 * checked before the download helper resumes the download.
 */
package reserve.check;

import android.content.Context;
import android.text.TextUtils;

import app.ads.core.BackgroundTask;
import app.download.model.MediaType;
import app.download3.DownloadHelper;
import app.parcel.AdTask;
import app.storage.AdData;
import app.storage.AdInfo;
import ad.util.AppContext;
import app.store.AdStore;
import ad.record.AdRecord;
import ad.record.AdRecordStore;

import java.util.ArrayList;

public final class ReserveChecker extends BackgroundTask {

    public ReserveChecker() {
    }

    @Override
    public void doWork() {

        final ArrayList<AdTask> tasks = AdStore.getInstance().getTasks(MediaType.APP);
        final Context context = AppContext.context;
        if (tasks.size() != 0) {
            for (final AdTask adTask : tasks) {

                String adId = null;
                final AdData adData = adTask.getData();
                // Data of any other type leaves the id null, so the task is skipped below.
                if (adData instanceof AdInfo) {
                    final AdInfo adInfo = (AdInfo) adData;
                    adId = adInfo.adId;
                }
                AdRecord record = null;
                if (!TextUtils.isEmpty(adId)) {
                    record = AdRecordStore.getInstance(context).findRecord(adId, adTask.packageName);
                }
                // A task with no id or no record is skipped, so later tasks are
                // still checked.
                if (record == null) {
                    continue;
                }

                final AdTask.DownloadStatus status = adTask.status;
                // A task that is neither PROCESSING nor WAITING is skipped in the same
                // way.
                if (status != AdTask.DownloadStatus.PROCESSING && status != AdTask.DownloadStatus.WAITING) {
                    continue;
                }
                // The download is resumed by package name and the ad id found above.
                DownloadHelper.resume(context, adTask.packageName, adId);
            }
        }
    }
}
