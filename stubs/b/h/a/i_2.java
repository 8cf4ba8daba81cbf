/*
 * Stand-in for the Draco (WhiteOps) anti-fraud SDK: its configuration, d = the enabled products.
 */
package b.h.a;

import org.json.JSONObject;

public final class i_2 {
    public static JSONObject d = new JSONObject();

    private i_2() {
    }
}
