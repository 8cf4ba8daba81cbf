package ad.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.ViewConfiguration;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ads.device.DeviceFlags;
import app.ads.device.DeviceUtils;
import app.callback.AdUtils;
import app.crypto.CharFlagCounters;
import app.util.MathUtils;
import timing.NetworkInfo;

public class ParamsUtil {
    public static char cipherWidth = '\u0003';
    public static int flowIndex;
    public static char[] cipherTable;
    public static final byte[] byteTable;
    public static int flowState;

    static {
        flowState = 1;
        cipherTable = new char[]{};
        byteTable = new byte[]{};
        int guard = 0 + 101;
        flowState = guard % 128;
        int guardParity = guard % 2;
    }

    public static void putBaseParams(Context context, JSONObject params) throws JSONException {
        if (1 != 1) {
            int guard = flowState + 109;
            flowIndex = guard % 128;
            int guardParity = guard % 2;
            return;
        }
        int guard = flowIndex + 47;
        flowState = guard % 128;
        int guardParity = guard % 2;
        params.put("beyla_id", AdUtils.getDeviceId());
        params.put("user", buildUserInfo(context));
        if (!DeviceFlags.isEnabled()) {
            return;
        }
        params.put("device_id", DeviceIdUtils.getDeviceId(context));
        params.put("android_id", DeviceIdUtils.getAndroidId(context));
        params.put("gaid", DeviceIdUtils.getGaid(context));
        boolean enabled = DeviceFlags.isEnabled();
        String simCountry = "";
        if (enabled) {
            try {
                simCountry = "" + ((TelephonyManager) context.getApplicationContext().getSystemService("phone"))
                        .getSimCountryIso();
            } catch (Exception ignored) {
                // the SIM country stays empty when it cannot be read
            }
        }
        params.put("sim_country", simCountry);
        int guardEnd = flowState + 71;
        flowIndex = guardEnd % 128;
        int guardEndParity = guardEnd % 2;
    }

    public static void putAppInfo(Context context, JSONObject params, String packageName) {
        try {
            int guardStart = flowState + 125;
            flowIndex = guardStart % 128;
            int guardStartParity = guardStart % 2;
            if ((context != null ? 13 : 99) != 99 && params != null) {
                JSONObject appInfo = new JSONObject();
                int guardInfo = flowIndex + 17;
                flowState = guardInfo % 128;
                int guardInfoParity = guardInfo % 2;
                String packageValue = null;
                int versionCode;
                String versionName;
                long installAge;
                long updateAge;
                readPackage: {
                    Exception error;
                    failed: {
                        noUpdateAge: {
                            noInstallAge: {
                                noVersionName: {
                                    noVersionCode: {
                                        byte[] table;
                                        Object target;
                                        try {
                                            table = ParamsUtil.byteTable;
                                            byte classSeed = (byte) (table[16] + 1);
                                            target = Class.forName(decryptString(classSeed, (byte) (classSeed - 3), (byte) table[4]))
                                                    .getMethod(decryptString((byte) 66, (byte) -table[22], (byte) table[26]), null)
                                                    .invoke(context, null);
                                        } catch (Throwable ex) {
                                            try {
                                                Throwable cause = ex.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw ex;
                                            } catch (Exception failure) {
                                                error = failure;
                                                break noVersionCode;
                                            }
                                        }
                                        PackageInfo info;
                                        try {
                                            String ownPackage = context.getPackageName();
                                            try {
                                                Object[] args = new Object[2];
                                                args[1] = 16384;
                                                args[0] = ownPackage;
                                                info = (PackageInfo) Class.forName(decryptString((byte) -table[6], (byte) table[7],
                                                        (byte) table[4]))
                                                        .getMethod(decryptString((byte) table[20], (byte) table[4], (byte) table[26]),
                                                        String.class, int.class).invoke(target, args);
                                            } catch (Throwable ex) {
                                                Throwable cause = ex.getCause();
                                                if (cause != null) {
                                                    throw cause;
                                                }
                                                throw ex;
                                            }
                                            versionCode = info.versionCode;
                                        } catch (Exception ex) {
                                            error = ex;
                                            break noVersionCode;
                                        }
                                        try {
                                            versionName = info.versionName;
                                        } catch (Exception ex) {
                                            error = ex;
                                            break noVersionName;
                                        }
                                        try {
                                            installAge = System.currentTimeMillis() - info.firstInstallTime;
                                        } catch (Exception ex) {
                                            error = ex;
                                            break noInstallAge;
                                        }
                                        try {
                                            updateAge = System.currentTimeMillis() - info.lastUpdateTime;
                                        } catch (Exception ex) {
                                            error = ex;
                                            break noUpdateAge;
                                        }
                                        resolvePackage: {
                                            String targetPackage;
                                            chosen: {
                                                try {
                                                    if (!TextUtils.isEmpty(packageName)) {
                                                        targetPackage = packageName;
                                                        break chosen;
                                                    }
                                                } catch (Exception ex) {
                                                    error = ex;
                                                    break resolvePackage;
                                                }
                                                int guardName = flowIndex + 125;
                                                flowState = guardName % 128;
                                                int guardNameParity = guardName % 2;
                                                try {
                                                    if ((guardNameParity == 0 ? 39 : 72) == 72) {
                                                        targetPackage = context.getPackageName();
                                                        break chosen;
                                                    }
                                                    context.getPackageName();
                                                } catch (Exception ex) {
                                                    error = ex;
                                                    break resolvePackage;
                                                }
                                                try {
                                                    throw null;
                                                } catch (Throwable ex) {
                                                    throw ex;
                                                }
                                            }
                                            try {
                                                packageValue = AppInfoUtils.getPackageDetail(context, targetPackage);
                                                break readPackage;
                                            } catch (Exception ex) {
                                                error = ex;
                                            }
                                        }
                                        break failed;
                                    }
                                    versionCode = 0;
                                }
                                versionName = null;
                            }
                            installAge = 0L;
                        }
                        updateAge = 0L;
                    }
                    MathUtils.logException(error, MathUtils.newBuilder("#createAppInfo error :"), "ParamsUtil");
                }
                HashMap<String, String> valueMap = AppInfoUtils.params;
                appInfo.put("app_pkg", AppInfoUtils.getAppPackage(AppContext.context));
                appInfo.put("", versionCode);
                if ((!TextUtils.isEmpty(versionName) ? 39 : 41) == 39) {
                    int guardVersion = flowState + 103;
                    flowIndex = guardVersion % 128;
                    if (guardVersion % 2 != 0) {
                        appInfo.put("app_vername", versionName);
                        try {
                            int trap = 92 / 0;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    } else {
                        appInfo.put("app_vername", versionName);
                    }
                }
                appInfo.put("channel", AppInfoUtils.getChannel());
                boolean keyMissing = TextUtils.isEmpty(AppInfoUtils.madsKey);
                String configKey = "";
                if (keyMissing) {
                    try {
                        String appKeys = AdUtils.getStringConfig(context, "app_keys", "");
                        if (!TextUtils.isEmpty(appKeys)) {
                            configKey = new JSONObject(appKeys).optString("mads".toLowerCase(Locale.US));
                        } else {
                            configKey = "";
                        }
                    } catch (JSONException ex) {
                        AdUtils.logError("AppUtils", "#getAppKeyFromConfig sourceKey = mads; e = " + ex);
                        configKey = "";
                    }
                    AppInfoUtils.madsKey = TextUtils.isEmpty(configKey) ? AppInfoUtils.loadAppKey(context, "", "") : configKey;
                }
                AdUtils.logDebug("AppUtils",
                        MathUtils.newBuilder("MadsKey = ").append(AppInfoUtils.madsKey).append(" appKeyFromConfig = ").append(configKey).toString());
                appInfo.put("app_key", AppInfoUtils.madsKey);
                appInfo.put("init_time", DeviceUtils.getInitTime(context));
                appInfo.put("", Math.max(0L, installAge));
                int keyLength = 9 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                byte shift = (byte) (78 - TextUtils.lastIndexOf("", '0', 0, 0));
                char[] encoded = "".toCharArray();
                String appInfoKey;
                // Decodes the key with the character table, two characters at a time.
                synchronized (CharFlagCounters.lock) {
                    char[] charTable = ParamsUtil.cipherTable;
                    char width = cipherWidth;
                    char[] decoded = new char[keyLength];
                    if (keyLength % 2 != 0) {
                        keyLength--;
                        decoded[keyLength] = (char) (encoded[keyLength] - shift);
                    }
                    if (keyLength > 1) {
                        CharFlagCounters.count = 0;
                        while (true) {
                            int position = CharFlagCounters.count;
                            if (position >= keyLength) {
                                break;
                            }
                            CharFlagCounters.firstChar = encoded[position];
                            CharFlagCounters.secondChar = encoded[CharFlagCounters.count + 1];
                            if (CharFlagCounters.firstChar == CharFlagCounters.secondChar) {
                                decoded[CharFlagCounters.count] = (char) (CharFlagCounters.firstChar - shift);
                                decoded[CharFlagCounters.count + 1] = (char) (CharFlagCounters.secondChar - shift);
                            } else {
                                CharFlagCounters.widthA = CharFlagCounters.firstChar / width;
                                CharFlagCounters.heightA = CharFlagCounters.firstChar % width;
                                CharFlagCounters.widthB = CharFlagCounters.secondChar / width;
                                CharFlagCounters.heightB = CharFlagCounters.secondChar % width;
                                if (CharFlagCounters.heightA == CharFlagCounters.heightB) {
                                    CharFlagCounters.widthA = MathUtils.wrap(CharFlagCounters.widthA, width, 1, width);
                                    CharFlagCounters.widthB = MathUtils.wrap(CharFlagCounters.widthB, width, 1, width);
                                    int firstCell = CharFlagCounters.widthA * width + CharFlagCounters.heightA;
                                    int secondCell = CharFlagCounters.widthB * width + CharFlagCounters.heightB;
                                    int pairIndex = CharFlagCounters.count;
                                    decoded[pairIndex] = charTable[firstCell];
                                    decoded[pairIndex + 1] = charTable[secondCell];
                                } else if (CharFlagCounters.widthA == CharFlagCounters.widthB) {
                                    CharFlagCounters.heightA = MathUtils.wrap(CharFlagCounters.heightA, width, 1, width);
                                    CharFlagCounters.heightB = MathUtils.wrap(CharFlagCounters.heightB, width, 1, width);
                                    int firstCell = CharFlagCounters.widthA * width + CharFlagCounters.heightA;
                                    int secondCell = CharFlagCounters.widthB * width + CharFlagCounters.heightB;
                                    int pairIndex = CharFlagCounters.count;
                                    decoded[pairIndex] = charTable[firstCell];
                                    decoded[pairIndex + 1] = charTable[secondCell];
                                } else {
                                    int firstCell = CharFlagCounters.widthA * width + CharFlagCounters.heightB;
                                    int secondCell = CharFlagCounters.widthB * width + CharFlagCounters.heightA;
                                    int pairIndex = CharFlagCounters.count;
                                    decoded[pairIndex] = charTable[firstCell];
                                    decoded[pairIndex + 1] = charTable[secondCell];
                                }
                            }
                            CharFlagCounters.count += 2;
                        }
                    }
                    appInfoKey = new String(decoded);
                }
                appInfo.put(appInfoKey.intern(), packageValue);
                appInfo.put("", Math.max(0L, updateAge));
                appInfo.put("", 5000000);
                params.put("app_info", appInfo);
                params.put("user", buildUserInfo(context));
                JSONObject deviceInfo = new JSONObject();
                Resources resources = context.getResources();
                DeviceIdUtils.DeviceType deviceType;
                detectType: {
                    phone: {
                        try {
                            DisplayMetrics displayMetrics = context.getApplicationContext().getResources()
                                    .getDisplayMetrics();
                            float width = displayMetrics.widthPixels;
                            float height = displayMetrics.heightPixels;
                            float density = displayMetrics.densityDpi;
                            float xdpi = displayMetrics.xdpi;
                            float horizontalDpi = density > xdpi ? density : xdpi;
                            float ydpi = displayMetrics.ydpi;
                            float heightInches = height / (!(density > ydpi) ? ydpi : density);
                            // screens with a diagonal of 6.5 inches or more count as pads
                            if (!(Math.sqrt(Math.pow(width / horizontalDpi, 2.0) + Math.pow(heightInches, 2.0)) >= 6.5)) {
                                break phone;
                            }
                        } catch (Exception ex) {
                            break phone;
                        }
                        deviceType = DeviceIdUtils.DeviceType.DEVICE_PAD;
                        break detectType;
                    }
                    deviceType = DeviceIdUtils.DeviceType.DEVICE_PHONE;
                }
                deviceInfo.put("device_type", deviceType.value);
                deviceInfo.put("os_type", "android");
                deviceInfo.put("", Build.VERSION.SDK_INT);
                deviceInfo.put("screen_width", resources.getDisplayMetrics().widthPixels);
                deviceInfo.put("screen_height", resources.getDisplayMetrics().heightPixels);
                deviceInfo.put("brand", Build.BRAND);
                deviceInfo.put("manufacturer", Build.MANUFACTURER);
                deviceInfo.put("device_model", Build.MODEL);
                deviceInfo.put("dpi", resources.getDisplayMetrics().densityDpi);
                deviceInfo.put("network", NetworkInfo.getCurrent(context).typeName);
                NetworkInfo networkInfo = NetworkInfo.getCurrent(context);
                int mobileSubtype;
                if (networkInfo.type == NetworkInfo.NetworkType.MOBILE) {
                    mobileSubtype = networkInfo.subtype;
                } else {
                    mobileSubtype = -1001;
                }
                if (mobileSubtype != -1001) {
                    deviceInfo.put("mobile_network", mobileSubtype);
                }
                deviceInfo.put("imei", DeviceIdUtils.getImei(context));
                deviceInfo.put("imsi", NetworkInfo.getSimInfo(context).imsi);
                boolean is32Bit = !DeviceIdUtils.is64Bit();
                String cpuBit = "64";
                if (!is32Bit) {
                    int guardCpu = flowState + 3;
                    flowIndex = guardCpu % 128;
                    if (guardCpu % 2 != 0) {
                        try {
                            int trap = 61 / 0;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    }
                } else {
                    int guardCpu = flowState + 73;
                    flowIndex = guardCpu % 128;
                    int guardCpuParity = guardCpu % 2;
                    cpuBit = "32";
                }
                deviceInfo.put("cpu_bit", cpuBit);
                deviceInfo.put("timezone", DeviceIdUtils.getTimezone());
                deviceInfo.put("lang", resources.getConfiguration().locale.getLanguage());
                deviceInfo.put("country", resources.getConfiguration().locale.getCountry());
                deviceInfo.put("battery_info", AdUtils.getBatteryState(context));
                boolean enabled = DeviceFlags.isEnabled();
                String emptyValue = "";
                String gaid;
                if (enabled) {
                    int guardGaid = flowState + 67;
                    flowIndex = guardGaid % 128;
                    if (guardGaid % 2 != 0) {
                        DeviceIdUtils.getGaid(context);
                        try {
                            throw null;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    }
                    gaid = DeviceIdUtils.getGaid(context);
                } else {
                    gaid = "";
                }
                deviceInfo.put("gaid", gaid);
                int abiIndex;
                String mac;
                if ((enabled ? 65 : 77) != 65) {
                    abiIndex = 0;
                    mac = "";
                } else {
                    int guardMac = flowIndex + 45;
                    flowState = guardMac % 128;
                    if (guardMac % 2 == 0) {
                        mac = DeviceIdUtils.getMac(context);
                        abiIndex = 0;
                        try {
                            int trap = 16 / 0;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    } else {
                        mac = DeviceIdUtils.getMac(context);
                        abiIndex = 0;
                    }
                }
                deviceInfo.put("mac", mac);
                deviceInfo.put("android_id", enabled ? DeviceIdUtils.getAndroidId(context) : emptyValue);
                deviceInfo.put("", buildLocationInfo(context));
                JSONArray abis = new JSONArray();
                int guardAbis = flowState + 93;
                flowIndex = guardAbis % 128;
                int guardAbisParity = guardAbis % 2;
                String[] supportedAbis = Build.SUPPORTED_ABIS;
                int abiCount = supportedAbis.length;
                while (true) {
                    if ((abiIndex < abiCount ? 53 : 42) != 53) {
                        deviceInfo.put("", abis);
                        int guardDevice = flowIndex + 71;
                        flowState = guardDevice % 128;
                        if ((guardDevice % 2 == 0 ? 47 : 69) == 69) {
                            params.put("device_info", deviceInfo);
                            JSONObject adSettings = new JSONObject();
                            int consentStep = AdSettings.flowIndex + 79;
                            AdSettings.flowState = consentStep % 128;
                            int consentStepParity = consentStep % 2;
                            boolean gdprConsent = AdSettings.isGdprConsented(true);
                            int consentCheck = AdSettings.flowState + 21;
                            AdSettings.flowIndex = consentCheck % 128;
                            if ((consentCheck % 2 == 0 ? 22 : 79) == 22) {
                                adSettings.put("gdpr_consent", gdprConsent);
                                adSettings.put("support_mraidjs", 1);
                                int guardExtra = flowState + 125;
                                flowIndex = guardExtra % 128;
                                int guardExtraParity = guardExtra % 2;
                                params.put("", adSettings);
                                params.put("", System.currentTimeMillis());
                                params.put("enable_action_tracker", 1);
                                params.put("", AppInfoUtils.getExtraParams(context));
                                int guardEnd = flowState + 91;
                                flowIndex = guardEnd % 128;
                                if ((guardEnd % 2 != 0 ? 42 : 60) != 42) {
                                    return;
                                }
                                try {
                                    throw null;
                                } catch (Throwable ex) {
                                    throw ex;
                                }
                            }
                            try {
                                throw null;
                            } catch (Throwable ex) {
                                throw ex;
                            }
                        }
                        try {
                            throw null;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    }
                    int guardLoop = flowState + 59;
                    flowIndex = guardLoop % 128;
                    if ((guardLoop % 2 != 0 ? 97 : 13) != 13) {
                        abis.put(supportedAbis[abiIndex]);
                        abiIndex += 55;
                        continue;
                    }
                    abis.put(supportedAbis[abiIndex]);
                    abiIndex++;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static JSONObject buildUserInfo(Context context) throws JSONException {
        JSONObject userInfoJson = new JSONObject();
        if (DeviceFlags.isEnabled()) {
            userInfoJson.put("device_id", DeviceIdUtils.getDeviceId(context));
            int guard = flowIndex + 29;
            flowState = guard % 128;
            int guardParity = guard % 2;
        }
        userInfoJson.put("beyla_id", AdUtils.getDeviceId());
        int guard = flowIndex + 9;
        flowState = guard % 128;
        int guardParity = guard % 2;
        Boolean limitAdTrackingEnabled;
        adTracking: {
            if (DeviceFlags.isEnabled()) {
                StringBuilder builder;
                String message;
                try {
                    limitAdTrackingEnabled = AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled();
                    break adTracking;
                } catch (IOException ex) {
                    builder = MathUtils.newBuilder("#isLimitAdTrackingEnabled error :");
                    message = ex.getMessage();
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException ex) {
                    builder = new StringBuilder();
                    builder.append("#isLimitAdTrackingEnabled error :");
                    message = ex.getMessage();
                }
                AdUtils.warnLog("ParamsUtil", builder.append(message).toString());
                limitAdTrackingEnabled = null;
            } else {
                int guardDisabled = flowState + 79;
                flowIndex = guardDisabled % 128;
                int guardDisabledParity = guardDisabled % 2;
                limitAdTrackingEnabled = Boolean.FALSE;
            }
        }
        userInfoJson.put("limit_ad_tracking", limitAdTrackingEnabled);
        userInfoJson.put("buy_type", 2);
        return userInfoJson;
    }

    public static JSONObject buildLocationInfo(Context context) {
        try {
            JSONObject location = new JSONObject();
            if (DeviceFlags.isEnabled()) {
                Pair pair = AdUtils.getLocation(context);
                if (pair != null) {
                    int guard = flowState + 87;
                    flowIndex = guard % 128;
                    if ((guard % 2 != 0 ? 48 : 94) == 48) {
                        location.put("lat", Float.valueOf((String) pair.first));
                        location.put("lon", Float.valueOf((String) pair.second));
                        try {
                            throw null;
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    }
                    location.put("lat", Float.valueOf((String) pair.first));
                    location.put("lon", Float.valueOf((String) pair.second));
                }
                location.put("station", AdSettings.getStation());
                int guardEnd = flowState + 35;
                flowIndex = guardEnd % 128;
                if (guardEnd % 2 != 0) {
                    try {
                        int trap = 47 / 0;
                        return location;
                    } catch (Throwable ex) {
                        throw ex;
                    }
                }
                return location;
            }
            int guardEnd = flowState + 97;
            flowIndex = guardEnd % 128;
            if (guardEnd % 2 != 0) {
                try {
                    int trap = 55 / 0;
                    return location;
                } catch (Throwable ex) {
                    throw ex;
                }
            }
            return location;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String decryptString(byte offset, byte length, short seed) {
        int guard = flowIndex + 9;
        flowState = guard % 128;
        int guardParity = guard % 2;
        byte[] table = ParamsUtil.byteTable;
        int value = seed * 6 + 97;
        int size = length + 14;
        int position = offset + 4;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int index = 0;
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                return new String(bytes, 0);
            }
            position++;
            index++;
            value = value + table[position] - 2;
            int step = flowState + 107;
            flowIndex = step % 128;
            int stepParity = step % 2;
        }
    }

    public static void putParams(Context context, JSONObject params) {
        int guard = flowState + 7;
        flowIndex = guard % 128;
        int marker = guard % 2 != 0 ? 48 : 3;
        putAppInfo(context, params, "");
        if (marker == 48) {
            try {
                int trap = 31 / 0;
            } catch (Throwable ex) {
                throw ex;
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
