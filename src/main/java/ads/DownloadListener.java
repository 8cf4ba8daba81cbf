/*
 * Reports how a download ended: onSuccess carries no data, and onFailure carries a text reason.
 */
package ads;

public interface DownloadListener {

    void onSuccess();
    void onFailure(String message);

}
