/*
 * Built for one downloadStatus request with the page's result key and package. When the status
 * arrives, it is sent back to the page under that key as a JSON object of pkgName and status. Only
 * a WebBridge.ActionResultCallback can carry it; for any other callback, nothing is sent.
 */
package ad.action2;

import org.json.JSONObject;

import app.mraid.WebBridge;
import reserve.popup.AdConfig;

/** Hands the download state of an app, asked by a web page ("downloadStatus"), back to the page. */
public class StatusCallback implements AdConfig.StatusCallback {

    public final ActionManager manager;
    public final ActionCallback callback;
    public final String key;
    public final String pkgName;

    public StatusCallback(ActionManager manager, ActionCallback callback, String key, String pkgName) {
        this.manager = manager;
        this.callback = callback;
        this.key = key;
        this.pkgName = pkgName;
    }

    @Override
    public void onDownloadStatus(int downloadStatus, String packageName) {
        if (!(callback instanceof WebBridge.ActionResultCallback)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Uses the package from the request, not the packageName passed to the status
            // callback.
            json.put("pkgName", pkgName);
            json.put("status", downloadStatus);
            ((WebBridge.ActionResultCallback) callback).sendResult(key, json.toString());
        } catch (Exception ignored) {
        }
    }
}
