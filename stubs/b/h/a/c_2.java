/*
 * Stand-in for the Draco (WhiteOps) anti-fraud SDK, which cannot be had here: it starts at once
 * with every product enabled, and answers each decision request with "allow" on this device,
 * sending nothing anywhere.
 */
package b.h.a;

import android.content.Context;

import org.json.JSONObject;

public final class c_2 {
    public enum b_2 { INACTIVE, INITIALIZING, READY, KILLED }

    public enum c_3 { mkt }

    public enum d_2 { interactive }

    public static b_2 h = b_2.INACTIVE;

    private c_2() {
    }

    /** Starts the SDK for the app key and tells the listener the outcome. */
    public static void init(Context context, String appKey, f_2 listener) {
        h = b_2.INITIALIZING;
        try {
            for (c_3 product : c_3.values()) {
                i_2.d.put(product.name(), appKey);
            }
        } catch (Exception e) {
            h = b_2.INACTIVE;
            listener.a(new e_2(3, e.getMessage()));
            return;
        }
        h = b_2.READY;
        listener.b(new e_2(0, ""));
    }

    /** Whether the SDK was started. */
    public static boolean e() {
        return h != b_2.INACTIVE;
    }

    /** A decision request for a product. */
    public static void a(c_3 product, d_2 mode, JSONObject ct, b.h.a.b_2 listener) {
        listener.c(ct);
        try {
            listener.a(new JSONObject().put("product", product.name()).put("mode", mode.name())
                    .put("decision", "allow").put("ct", ct));
        } catch (Exception e) {
            listener.b(new e_2(5, e.getMessage()), ct);
        }
    }
}
