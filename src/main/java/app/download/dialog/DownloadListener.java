/*
 * Outcome callbacks: onConfirm runs on the confirm button and on countdown expiry, onCancel on the
 * cancel path.
 */
package app.download.dialog;

public interface DownloadListener {
    void onConfirm();

    void onCancel();

    void onDismiss();
}
