package ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;

import app.sdk.SdkSetup;

/** The host app's details that the SDK's requests carry: package, version, channel, meta-data. */
public class AppInfoUtils {

    /** Extra app values the host hands the SDK; sent with the requests and the load stats. */
    public static final HashMap<String, String> params = new HashMap<>();

    /** The Mads app key, read once. */
    public static String madsKey;

    public static String getAppPackage(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** A string meta-data entry of the app's manifest, or defValue. */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && !TextUtils.isEmpty(key)) {
                Object value = metaData.get(key);
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception ignored) {
        }
        return defValue;
    }

    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getChannel() {
        return AppContext.context == null ? "default" : getMetaData(AppContext.context, "com.brivatix.channel", "default");
    }

    /** Whether the app is installed on external storage. */
    public static boolean isExternal(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    /** The app's main process name (the process named in the manifest's application). */
    public static String getMainProcessName(Context context, String metaKey, String defValue) {
        String name = context.getApplicationInfo().processName;
        return TextUtils.isEmpty(name) ? getMetaData(context, metaKey, context.getPackageName()) : name;
    }

    /** The app key given at SDK start, else the one in the manifest. */
    public static String loadAppKey(Context context, String metaKey, String defValue) {
        if (!TextUtils.isEmpty(SdkSetup.appKey)) {
            return SdkSetup.appKey;
        }
        return getMetaData(context, TextUtils.isEmpty(metaKey) ? "com.brivatix.token" : metaKey, defValue);
    }

    /** The host's extra values as JSON. */
    public static JSONObject getExtraParams(Context context) {
        synchronized (params) {
            return new JSONObject(params);
        }
    }

    /** Where a package came from: the installer that installed it, "" when unknown. */
    public static String getPackageDetail(Context context, String pkg) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(pkg);
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }
}
