package app.ads.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import ad.util.AppContext;
import ad.util.PrefStore;

/**
 * The SDK's start state: whether it was initialized, when, and how the app was installed; plus
 * the switches that pick the loader kind.
 */
public class DeviceUtils {

    /** Header bidding loads a placement through HeaderBidLoaderManager. */
    public static boolean headerBidEnabled = false;
    /** Placements take their waterfall from the cloud config's layer_config. */
    public static boolean layerConfigEnabled = true;
    /** Set once a network adapter's SDK has been found. */
    public static boolean hasAdapters = false;
    /** When the SDK was started in this process, 0 before. */
    public static long initTime = 0;

    private static volatile boolean sdkInitialized = false;

    /** Marks the SDK started: keeps the start time, and the first one ever in "ad_settings". */
    public static void markInitialized(Context context) {
        initTime = System.currentTimeMillis();
        PrefStore settings = new PrefStore(context, "ad_settings");
        if (settings.getLong("sdk_init_time", 0) == 0) {
            settings.putLong("sdk_init_time", initTime);
        }
        sdkInitialized = true;
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /** When the SDK was first started on this device. */
    public static long getInitTime(Context context) {
        return new PrefStore(context, "ad_settings").getLong("sdk_init_time", initTime);
    }

    /** When the app was first installed, 0 when unknown. */
    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /** "true" when Google Play installed the app, else "false". */
    public static String getInstallSource() {
        Context context = AppContext.context;
        if (context == null) {
            return "false";
        }
        try {
            PackageManager manager = context.getPackageManager();
            String installer;
            if (Build.VERSION.SDK_INT >= 30) {
                installer = manager.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = manager.getInstallerPackageName(context.getPackageName());
            }
            return String.valueOf("com.android.vending".equals(installer));
        } catch (Exception e) {
            return "false";
        }
    }


}
