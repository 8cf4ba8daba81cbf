/*
 * Runs one download task and can end by throwing DownloadResult.
 */
package app.download2;

public interface TaskRunner {
    void run(DownloadTask task) throws DownloadResult;
}
