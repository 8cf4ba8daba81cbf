/*
 * Feeds loader events for a segmented download into its SourceTask. Downloaded bytes are never
 * taken from the callback arguments; they are recomputed by summing each segment's complete count,
 * then sent to SourceManager.updateProgress.
 */
package app.source;

import app.callback.AdUtils;
import app.download.model.DownloadSegment;
import loader.LoadListener;

public class SourceLoadListener implements LoadListener {

    public final SourceManager manager;

    public final SourceTask task;

    public SourceLoadListener(SourceManager manager, SourceTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onSize(String key, long size, long extra) {
        // The size report is stored as the record's speedSample and not in task.progress.
        task.record.speedSample = size;
    }

    @Override
    public void onResult(String key, boolean completed) {
        // A failed result only sets the failed flag; no progress is reported.
        if (!completed) {
            task.failed = true;
            return;
        }
        long downloaded = 0L;
        // For example, segments with 100 and 250 bytes complete give downloaded 350.
        for (DownloadSegment segment : task.record.segments) {
            downloaded += segment.complete;
        }
        AdUtils.logDebug("SourceLoadManager", "onResult completed = " + downloaded);
        task.downloaded = downloaded;
        task.speed = 0;
        // task.progress serves as the total here because this callback carries no max value.
        manager.updateProgress(task, task.progress, downloaded);
    }

    @Override
    public void onProgress(String key, long completed, long max) {
        long downloaded = 0L;
        for (DownloadSegment segment : task.record.segments) {
            downloaded += segment.complete;
        }
        task.downloaded = downloaded;
        task.speed = 0;
        manager.updateProgress(task, max, downloaded);
    }
}
