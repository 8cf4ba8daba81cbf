/*
 * Turns download status events into small JSON messages and sends them to the web callback under
 * the request key. Each event builds a map with name and url, adds an "action" value naming the
 * event, and sends the JSON text; progress and pause events also carry total and completed counts.
 * Only progress events persist their JSON in the preferences under the package name, which
 * handleAction removes once the app is installed. Exceptions are swallowed, and a null callback
 * means nothing is sent.
 */
package ad.action2;

import java.util.HashMap;
import java.util.Map;

import ad.util.PrefStore;
import app.mraid.WebBridge;

import org.json.JSONObject;

public class DownloadListener implements JsCallback {
    /**
     * May be null, in which case events are built but never sent.
     */
    public final ActionCallback callback;
    public final String key;

    public final PrefStore prefs;
    public final String pkgName;

    public DownloadListener(ActionCallback callback, String key, PrefStore prefs, String pkgName) {
        this.callback = callback;
        this.key = key;

        this.prefs = prefs;
        this.pkgName = pkgName;
    }

    /**
     * Returns a fresh HashMap per event; onProgress and onPaused rely on its concrete type when
     * they cast it to add counts.
     */
    public final Map<String, String> buildParams(String name, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("url", url);
        return params;
    }

    @Override
    public void onStarted(String name, String url) {
        ActionCallback target;
        String eventKey;
        String eventJson;
        try {
            Map<String, String> params = buildParams(name, url);
            JSONObject json = new JSONObject(params);
            // Message shape: {"name":..., "url":..., "action":"start"}.
            json.put("action", "start");
            target = this.callback;
            if (target == null) {
                return;
            }
            eventKey = this.key;
            eventJson = json.toString();
        } catch (Exception unused) {
            return;
        }
        // The callback must be a WebBridge.ActionResultCallback; this cast sits outside both try
        // blocks, so another type throws to the caller.
        WebBridge.ActionResultCallback resultCallback = (WebBridge.ActionResultCallback) target;
        try {
            // A failed send is ignored; no retry and no log.
            resultCallback.sendResult(eventKey, eventJson);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onCompleted(String name, String url) {
        // Same build-check-send pattern as onStarted, with action "complete".
        ActionCallback target;
        String eventKey;
        String eventJson;
        try {
            Map<String, String> params = buildParams(name, url);
            JSONObject json = new JSONObject(params);
            json.put("action", "complete");
            target = this.callback;
            if (target == null) {
                return;
            }
            eventKey = this.key;
            eventJson = json.toString();
        } catch (Exception unused) {
            return;
        }
        WebBridge.ActionResultCallback resultCallback = (WebBridge.ActionResultCallback) target;
        try {
            resultCallback.sendResult(eventKey, eventJson);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onProgress(String name, String url, long total, long completed) {
        Map<String, String> params;
        String totalText;
        try {
            params = buildParams(name, url);
            totalText = String.valueOf(total);
        } catch (Exception unused) {
            return;
        }
        // The cast holds because buildParams always returns a HashMap.
        HashMap<String, String> paramMap = (HashMap<String, String>) params;
        ActionCallback target;
        String eventKey;
        String eventJson;
        try {
            // Counts are sent as decimal strings, e.g. total 2048 gives "total":"2048".
            paramMap.put("total", totalText);
            paramMap.put("completed", String.valueOf(completed));
            JSONObject json = new JSONObject(params);
            json.put("action", "progress");
            // Saved before the null-callback check, so progress is stored even with no callback;
            // each event overwrites the previous entry for the package.
            this.prefs.putString(this.pkgName, json.toString());
            target = this.callback;
            if (target == null) {
                return;
            }
            eventKey = this.key;
            eventJson = json.toString();
        } catch (Exception unused) {
            return;
        }
        WebBridge.ActionResultCallback resultCallback = (WebBridge.ActionResultCallback) target;
        try {
            resultCallback.sendResult(eventKey, eventJson);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onPaused(String name, String url, long total, long completed) {
        Map<String, String> params;
        String totalText;
        try {
            params = buildParams(name, url);
            totalText = String.valueOf(total);
        } catch (Exception unused) {
            return;
        }
        HashMap<String, String> paramMap = (HashMap<String, String>) params;
        ActionCallback target;
        String eventKey;
        String eventJson;
        try {
            paramMap.put("total", totalText);
            paramMap.put("completed", String.valueOf(completed));
            JSONObject json = new JSONObject(params);
            // Unlike progress events, pause events are not written to the preferences.
            json.put("action", "pause");
            target = this.callback;
            if (target == null) {
                return;
            }
            eventKey = this.key;
            eventJson = json.toString();
        } catch (Exception unused) {
            return;
        }
        WebBridge.ActionResultCallback resultCallback = (WebBridge.ActionResultCallback) target;
        try {
            resultCallback.sendResult(eventKey, eventJson);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onFailed(String name, String url) {
        // Same pattern as onStarted, with action "failed".
        ActionCallback target;
        String eventKey;
        String eventJson;
        try {
            Map<String, String> params = buildParams(name, url);
            JSONObject json = new JSONObject(params);
            json.put("action", "failed");
            target = this.callback;
            if (target == null) {
                return;
            }
            eventKey = this.key;
            eventJson = json.toString();
        } catch (Exception unused) {
            return;
        }
        WebBridge.ActionResultCallback resultCallback = (WebBridge.ActionResultCallback) target;
        try {
            resultCallback.sendResult(eventKey, eventJson);
        } catch (Exception unused) {
        }
    }

    @Override
    public void onDownloadAction(String name, String url) {
        ActionCallback target;
        String eventKey;
        String eventJson;
        try {
            Map<String, String> params = buildParams(name, url);
            JSONObject json = new JSONObject(params);
            // The name argument decides the action: "delete" gives action "delete" and any other
            // value gives "download", e.g. name "x" gives "download".
            if ("delete".equals(name)) {
                json.put("action", "delete");
            } else {
                json.put("action", "download");
            }
            target = this.callback;
            if (target == null) {
                return;
            }
            eventKey = this.key;
            eventJson = json.toString();
        } catch (Exception unused) {
            return;
        }
        WebBridge.ActionResultCallback resultCallback = (WebBridge.ActionResultCallback) target;
        try {
            resultCallback.sendResult(eventKey, eventJson);
        } catch (Exception unused) {
        }
    }
}
