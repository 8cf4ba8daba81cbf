package app.sdk;

import ad.loader.CloudConfigManager;
import app.ads.core.AdapterInitializer;
import app.worker.WorkerManager;
import app.info.AppInfoLoader;
import ad.util.PrefKeyValueStore;
import app.callback.AdUtils;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import ad.util.AppContext;
import app.ads.core.ActivityTracker;
import app.ads.device.DeviceUtils;

/**
 * The SDK's start. The app calls it when it starts (Splash) and each ad screen calls it again
 * before it loads ads; only the first call does the work.
 */
public class SdkSetup {

    /** The app key given at start (the "com.brivatix.token" meta-data is used when it is empty). */
    public static String appKey;

    public static class Builder {

        /** Logs the start. */
        public boolean debugMode;

        /**
         * Sets the SDK's context and, on the first call, marks the SDK initialized, which every
         * placement load checks.
         */
        public void start(Context context, String appKey) {
            synchronized (SdkSetup.class) {
                Context appContext = context.getApplicationContext();
                AppContext.context = appContext != null ? appContext : context;
                if (DeviceUtils.isSdkInitialized()) {
                    return;
                }
                SdkSetup.appKey = appKey;
                if (AppContext.context instanceof Application) {
                    ((Application) AppContext.context).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
                }
                DeviceUtils.markInitialized(AppContext.context);
                AdUtils.settingsStore = new PrefKeyValueStore("cloud_config");
                AppInfoLoader.initialize(AppContext.context, appKey);
                WorkerManager.initWorkManager(AppContext.context, () -> { });
                AdapterInitializer.initAdapters(AppContext.context, false);
                CloudConfigManager.getInstance().syncConfig("app_init");
            }
            if (debugMode) {
                Log.d("SdkSetup", "SDK started for " + context.getPackageName() + ", app key " + appKey);
            }
        }
    }
}
