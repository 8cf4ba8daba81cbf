/*
 * Feeds loader events for one SourceTask into that task's fields and forwards progress to
 * SourceManager.updateProgress, with speed set to 0 each time.
 */
package app.source;

import loader.LoadListener;

public class FileLoadListener implements LoadListener {

    public final SourceManager manager;

    public final SourceTask task;

    public FileLoadListener(SourceManager manager, SourceTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onSize(String key, long size, long extra) {
        // The reported size is kept in progress, and onResult later reuses it as both the total
        // and the downloaded count.
        task.progress = size;
    }

    @Override
    public void onResult(String key, boolean completed) {
        // A failed result leaves the task untouched and reports nothing.
        if (!completed) {
            return;
        }
        long downloaded = task.progress;
        task.downloaded = downloaded;
        task.speed = 0;
        manager.updateProgress(task, downloaded, downloaded);
    }

    @Override
    public void onProgress(String key, long completed, long max) {
        task.downloaded = completed;
        task.speed = 0;
        manager.updateProgress(task, max, completed);
    }
}
