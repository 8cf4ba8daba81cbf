package app.promotion;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.ads.core.BackgroundTask;
import ad.util.PackageUtils;

import app.callback.AdUtils;
import app.crypto.LockOnly;
import ads.download.CpiItem;
import ads.stats.Navigator;
import ad.util.AppContext;
import app.util.AppEvents;

import san.activity.OutProActiveOperatorActivity;

public class OutProActiveOperator extends BackgroundTask {
    public static char[] cipherData = {};

    public static int counter = 1;
    public static int tempState;
    public final OutProActiveOperatorActivity activity;
    public final CpiItem promoItem;

    public OutProActiveOperator(OutProActiveOperatorActivity outProActiveOperatorActivity, CpiItem promotionBean) {
        this.activity = outProActiveOperatorActivity;
        this.promoItem = promotionBean;
    }

    @Override
    public void doWork() {
        AdUtils.logDebug("OutProActiveOperatorActivity", "#exec start app operate");
        Context context = AppContext.context;
        // Guard counters: a step with the wrong parity aborts with an exception.
        int seed = OutProActiveOperatorActivity.guardCounter;
        int step = seed + 23;
        OutProActiveOperatorActivity.guardSequence = step % 128;
        String pkgName = this.activity.pkgName;
        if (step % 2 != 0) {
            int trap = 56 / 0;
        }
        step = seed + 35;
        OutProActiveOperatorActivity.guardSequence = step % 128;
        if (step % 2 != 0) {
            int trap = 32 / 0;
        }
        boolean packageExists = PackageUtils.isAppInstalled(context, pkgName);
        if (packageExists) {
            AppEvents.onTargetInstalled();
            AdUtils.logDebug("OutProActiveOperatorActivity", decryptString(21 - android.os.Process.getGidForName(""), -1 - TextUtils.lastIndexOf("", '0', 0), (char) (ViewConfiguration.getTapTimeout() >> 16)).intern());
        }
        step = OutProActiveOperatorActivity.guardSequence + 3;
        OutProActiveOperatorActivity.guardCounter = step % 128;
        boolean trapAfterStart = step % 2 == 0;
        OutProActiveOperatorActivity.reportForegroundStart(context, this.promoItem, packageExists);
        if (trapAfterStart) {
            int trap = 5 / 0;
        }
        step = OutProActiveOperatorActivity.guardSequence + 55;
        OutProActiveOperatorActivity.guardCounter = step % 128;
        boolean proceed = step % 2 != 0;
        OutProActiveOperatorActivity.reportScreenState(this.promoItem);
        if (!proceed) {
            throw null;
        }
        step = OutProActiveOperatorActivity.guardSequence + 65;
        OutProActiveOperatorActivity.guardCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        String reason;
        if (packageExists) {
            tempState = (counter + 69) % 128;
            reason = decryptString(18 - KeyEvent.normalizeMetaState(0), Color.rgb(0, 0, 0) + 16777238, (char) Drawable.resolveOpacity(0, 0)).intern();
            tempState = (counter + 125) % 128;
        } else {
            reason = "open_error";
        }
        Navigator.reportResult(this.promoItem, reason);
    }

    @Override
    public void onError(Exception exc) {
        tempState = (counter + 69) % 128;
        this.activity.finish();
        int next = tempState + 29;
        counter = next % 128;
        if (next % 2 == 0) {
            int trap = 55 / 0;
        }
    }

    public static String decryptString(final int length, final int offset, final char key) {
        synchronized (LockOnly.lock) {
            final char[] chars = new char[length];
            LockOnly.count = 0;
            while (LockOnly.count < length) {
                chars[LockOnly.count] = (char)(OutProActiveOperator.cipherData[offset + LockOnly.count] ^ LockOnly.count * 8748530959134825774L ^ key);
                ++LockOnly.count;
            }
            return new String(chars);
        }
    }
}
