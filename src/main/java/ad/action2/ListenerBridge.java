/*
 * Holds a JsCallback so it can be passed where a Marker is expected.
 */
package ad.action2;

import app.callback.Marker;

public class ListenerBridge implements Marker {
    public final JsCallback listener;

    public ListenerBridge(JsCallback listener) {
        this.listener = listener;
    }
}
