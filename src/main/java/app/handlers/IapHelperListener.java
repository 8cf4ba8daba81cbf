/*
 * A thin forwarding adapter: the billing client's purchase updates pass unchanged to the IAPHelper
 * given at construction, so that helper's method of the same name decides what happens.
 */
package app.handlers;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.IAPHelper;

/**
 * Hands the billing client's purchase updates to the IAPHelper.
 */
public final class IapHelperListener implements PurchasesUpdatedListener {
    public final IAPHelper helper;

    public IapHelperListener(IAPHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The purchase list goes through exactly as received.
        helper.onPurchasesUpdated(billingResult, purchases);
    }
}
