/*
 * Background job that deletes the saved files of expired download records and then drops those
 * records through CacheManager. It also removes the hidden thumbnails folder under the external
 * storage DCIM directory. Each phase has its own try block, so a failure in the record cleanup
 * does not stop the thumbnail removal.
 */
package app.source;

import android.os.Environment;
import android.text.TextUtils;

import ad.util.FileNames;
import app.ads.core.BackgroundTask;
import app.callback.AdUtils;
import app.cache.CacheManager;
import app.download.model.DownloadTask;

import java.io.File;
import java.util.ArrayList;

public final class CacheCleaner extends BackgroundTask {

    @Override
    public void doWork() {
        try {
            // The cast assumes getExpiredRecords returns an ArrayList; any exception from here on
            // is printed and the rest of this block is skipped.
            ArrayList<DownloadTask> expired = (ArrayList<DownloadTask>) CacheManager.getInstance().getExpiredRecords();
            AdUtils.logDebug("SourceManager", "#clearData has expire record = " + (expired.size() > 0));
            if (expired.size() > 0) {
                AdUtils.logDebug("SourceManager", "#clearData start delete");
                for (DownloadTask record : expired) {
                    { // 删除保存文件
                        // Records with an empty save path are skipped, and paths whose file no
                        // longer exists are ignored.
                        if (!TextUtils.isEmpty(record.savePath)) {
                            String savePath = record.savePath;
                            AdUtils.logDebug("SourceManager", "#clearData record path = " + savePath);
                            File file = new File(savePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
            // Runs even when no record has expired, after all files have been handled.
            CacheManager.getInstance().deleteExpiredRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // thumbnail 目录
        try {
            String tDir = Environment.getExternalStorageDirectory() + "/DCIM/.thumbnails";
            File dest = new File(tDir);
            if (dest.exists()) {
                // Deletes the whole thumbnails directory through FileNames; errors here are
                // swallowed.
                FileNames.deleteFile(dest);
                dest.exists();
            }
        }catch (Exception e){}
    }

    /**
     * millis is passed to BackgroundTask unchanged.
     */
    public CacheCleaner(long millis) {
        super(millis);
    }
}
