package app.source;

import app.download.model.DownloadRecord;

/**
 * Notified when a download record is ready and when loading ends.
 */
public interface SourceCallback {

    void onRecordReady(DownloadRecord record);

    String getTag();

    void onResult(boolean b, DownloadRecord task, int code, String message);
}
