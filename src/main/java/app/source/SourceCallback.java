/*
 * Receives a prepared download record and the final outcome of a source load, with its code and
 * message.
 */
package app.source;

import app.download.model.DownloadTask;

public interface SourceCallback {

    void onRecordReady(DownloadTask record);

    String getTag();

    void onResult(boolean b, DownloadTask task, int code, String message);
}
