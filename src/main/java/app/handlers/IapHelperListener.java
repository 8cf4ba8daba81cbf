package app.handlers;

import timemachine.timeunknown.settingpast.status_saver_kotlin.activity.IAPHelper;

/**
 * Holds the IAPHelper reference only; this class declares no methods of its own.
 */
public final class IapHelperListener implements b.b.a.a.h_2 {
    public final IAPHelper helper;

    public IapHelperListener(IAPHelper helper) {
        this.helper = helper;
    }
}
