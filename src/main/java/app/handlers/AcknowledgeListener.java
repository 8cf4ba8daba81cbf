/*
 * A single shared instance answers purchase acknowledgement by writing one debug log line; the
 * BillingResult it receives is never inspected.
 */
package app.handlers;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public static final AcknowledgeListener INSTANCE = new AcknowledgeListener();

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d("purchase", "Purchase Acknowledged");
    }
}
