package app.handlers;

import android.util.Log;

/**
 * Shared stateless instance; it logs the same line whatever result it receives, without inspecting
 * it.
 */
public final class AcknowledgeListener implements b.b.a.a.b_2 {
    public static final AcknowledgeListener INSTANCE = new AcknowledgeListener();

    public final void a(b.b.a.a.g_2 billingResult) {
        Log.d("purchase", "Purchase Acknowledged");
    }
}
