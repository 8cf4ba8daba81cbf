package app.sdk;

import app.ads2.WdrReceiver;
import app.eventbus.EventBus;
import app.evdador.NetChangeListener;
import app.receiver2.GlobalReceiver;
import android.os.Build;
import android.net.wifi.WifiManager;
import android.net.ConnectivityManager;
import android.content.IntentFilter;
import android.content.Intent;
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
                Context ctx = AppContext.context;
                GlobalReceiver.instance = new GlobalReceiver();
                IntentFilter filter = new IntentFilter();
                for (String action : new String[]{Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF,
                        Intent.ACTION_POWER_CONNECTED, WifiManager.WIFI_STATE_CHANGED_ACTION,
                        WifiManager.NETWORK_STATE_CHANGED_ACTION, ConnectivityManager.CONNECTIVITY_ACTION}) {
                    filter.addAction(action);
                }
                ctx.registerReceiver(GlobalReceiver.instance, filter);
                EventBus.InstanceHolder.INSTANCE.subscribe(GlobalReceiver.NET_CHANGED, new NetChangeListener());
                IntentFilter packages = new IntentFilter();
                packages.addAction(Intent.ACTION_PACKAGE_ADDED);
                packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
                packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
                packages.addDataScheme("package");
                ctx.registerReceiver(GlobalReceiver.instance, packages);
                // The debug push comes from outside the app: from API 33 on it needs the exported flag.
                IntentFilter wdr = new IntentFilter(ctx.getPackageName() + ".wdr");
                if (Build.VERSION.SDK_INT >= 33) {
                    ctx.registerReceiver(new WdrReceiver(ctx), wdr, Context.RECEIVER_EXPORTED);
                } else {
                    ctx.registerReceiver(new WdrReceiver(ctx), wdr);
                }
                WorkerManager.initWorkManager(ctx, () -> WorkerManager.doPeriodicHighPriorityWork(ctx, "init"));
                AdapterInitializer.initAdapters(AppContext.context, false);
                CloudConfigManager.getInstance().syncConfig("app_init");
            }
            if (debugMode) {
                Log.d("SdkSetup", "SDK started for " + context.getPackageName() + ", app key " + appKey);
            }
        }
    }
}
