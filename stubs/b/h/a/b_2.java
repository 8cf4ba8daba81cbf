/*
 * Stand-in for the Draco (WhiteOps) anti-fraud SDK: the listener of a decision request,
 * c = started, a = ended with the decision, b = failed.
 */
package b.h.a;

import org.json.JSONObject;

public abstract class b_2 {
    public abstract void a(JSONObject decision);

    public abstract void b(e_2 info, JSONObject ct);

    public abstract void c(JSONObject ct);
}
