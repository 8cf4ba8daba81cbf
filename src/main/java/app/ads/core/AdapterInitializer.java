package app.ads.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads.device.DeviceUtils;
import app.ads2.AdNetwork;
import app.callback.AdUtils;

import java.util.HashMap;

public class AdapterInitializer {

    public static boolean initialized = false;
    private static HashMap<Object,Object> initApplications = new HashMap<>();

    public static void initAdapters(Context applicationContext, boolean fromActivity) {
        AdNetwork[] adapters = AdNetwork.values();
        for (int i = 0; i< adapters.length;i++) {
            AdNetwork adapter = adapters[i];
            AdNetwork adapterInfo = adapter;

            boolean hasHelperClass = false;
            try {
                // The SDK class is checked only when the helper class loads. A network needs both
                // to be initialised.
                Class.forName(adapter.helperClass);
                hasHelperClass = true;
            } catch (Throwable ignored) {
            }

            boolean isSdkIntegrated = false;
            if (hasHelperClass) {
                try {
                    Class.forName(adapter.sdkClass);
                    isSdkIntegrated = true;
                } catch (Throwable ignored) {
                }
            }

            if (!isSdkIntegrated) {
                continue;
            }

            // This is only ever set to true here, so once any network is found it stays true
            // across later calls.
            initialized = true;

            // Networks needing special init start only from activity calls, and all others only
            // from non-activity calls. An activity call must pass an Activity or the cast throws.
            if (fromActivity && adapter.needsSpecialInit) {
                TaskExecutor.getInstance().execute(new AdapterInitTask(adapterInfo, (Activity) applicationContext, true), 2);
            }
            if (!fromActivity && !adapter.needsSpecialInit) {
                TaskExecutor.getInstance().execute(new AdapterInitTask(adapterInfo, applicationContext, false), 2);
            }

        }

        DeviceUtils.hasAdapters = initialized;
        boolean isInstallFromGp = TextUtils.equals(DeviceUtils.getInstallSource(), "true");
        AdUtils.logInfo("InitHelper", "#Initialize finish isInstallFromGp:" + isInstallFromGp
                + ", hasAdapters:" + initialized);
    }

}
