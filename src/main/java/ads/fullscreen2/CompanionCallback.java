/*
 * Callbacks for companion show, dismiss, close, state change and completion.
 */
package ads.fullscreen2;

public interface CompanionCallback {

    void onShow();

    void onDismiss();

    void onClose();

    void onStateChanged(String message, boolean muted, boolean fullscreen);

    void onComplete();

}
