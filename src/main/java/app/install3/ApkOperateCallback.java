/*
 * Receives an APK operation's outcome as a success flag and status text.
 */
package app.install3;

public interface ApkOperateCallback {
    void onOperateResult(boolean success, String status);
}
