package app.download;

import app.parcel.AdTask;

/**
 * The download service as its clients drive it.
 */
public interface DownloadController {
    void pause(String taskId);

    void resume(String taskId);

    void cancel(String taskId);

    AdTask getTask(String taskId);
}
