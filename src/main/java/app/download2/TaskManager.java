/*
 * Operations over a collection of download tasks: start all, pause, cancel or resume one, find one
 * by string id, and test membership.
 */
package app.download2;

import java.util.Collection;

public interface TaskManager {
    void startAll();

    Collection<DownloadTask> getTasks();

    void pause(DownloadTask task);

    void cancel(DownloadTask task);

    void resume(DownloadTask task);

    DownloadTask findTask(String id);

    boolean contains(DownloadTask task);
}
