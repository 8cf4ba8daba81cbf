/*
 * Static helpers that read device ids and facts. Each id getter returns "" instead of null or an
 * exception, so callers can put the result straight into a request. getDeviceId prefers the
 * Android id and otherwise uses a random id saved in the "device_id" preferences. getGaid keeps
 * the advertising id in a static field after its first lookup from a background thread.
 */
package ad.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.TimeZone;
import java.util.UUID;

/** The device ids and facts the SDK's requests carry. */
public class DeviceIdUtils {

    public enum DeviceType {
        DEVICE_PHONE("phone"), DEVICE_PAD("pad");

        public final String value;

        DeviceType(String value) {
            this.value = value;
        }
    }

    /**
     * null means not looked up yet; "" means the lookup failed or found no id, and that result is
     * cached too.
     */
    private static String gaid;

    /** A stable id of this install: the Android id, else one made once and kept. */
    public static String getDeviceId(Context context) {
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = prefs.getString("uuid", null);
        if (id == null) {
            // A 32-character hex id without dashes, made once and reused until the app's data is
            // cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uuid", id).apply();
        }
        return id;
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The advertising id; asked off the main thread only (the call blocks), "" until known. */
    public static String getGaid(Context context) {
        // Called on the main thread, this returns "" without looking up, and a later background
        // call fills the cache. A failed lookup caches "" and is not tried again.
        if (gaid == null && Looper.myLooper() != Looper.getMainLooper()) {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                gaid = info == null || info.getId() == null ? "" : info.getId();
            } catch (Throwable e) {
                gaid = "";
            }
        }
        return gaid == null ? "" : gaid;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this throws, and the catch returns "".
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Returns "" when there is no Wi-Fi service or no connection info.
            String mac = wm == null || wm.getConnectionInfo() == null ? null : wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean is64Bit() {
        return Process.is64Bit();
    }

    public static String getTimezone() {
        // The default time zone's id, for example "Europe/Berlin".
        return TimeZone.getDefault().getID();
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
