package app.ads.device;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import ad.util.AppContext;
import ad.util.PrefStore;

/**
 * What the user allows the SDK to collect ("ad_settings"): device ids, location, and whether the
 * device is restricted (no in-app store pages or downloads).
 */
public class DeviceFlags {

    private static boolean get(String key, boolean defValue) {
        if (AppContext.context == null) {
            return defValue;
        }
        return new PrefStore(AppContext.context, "ad_settings").getBoolean(key, defValue);
    }

    /** Device ids and the ad id may be collected. */
    public static boolean isEnabled() {
        return get("collect_device_info", true);
    }

    public static boolean isLocationEnabled() {
        return get("collect_location", true);
    }

    public static boolean isRestricted() {
        return get("restricted", false);
    }


    /** The view a tracked view's visibility is measured against: the screen's content view. */
    public static View createTrackingView(Context context, View view) {
        if (context instanceof Activity) {
            View content = ((Activity) context).findViewById(android.R.id.content);
            if (content != null) {
                return content;
            }
        }
        return view.getRootView();
    }
}
