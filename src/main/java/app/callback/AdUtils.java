package app.callback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ad.action.AdWrapper;
import ad.action.ActionTrackReporter;
import ad.action.ClickReporter;
import ad.action.LandingShowReporter;
import ad.action.NativeShowCountTask;
import ad.action.ShowReportCallback;
import ad.action.UpdateStatusTask;
import ads.request.AdItem;
import app.ad.ProductData;
import app.ad.VideoInfo;
import app.advance.AdvanceManager;
import app.alive.AliveInfo;
import app.stats.StatsHelper;
import app.applist.AppListManager;
import app.cache.AppKeyHelper;
import app.cache.CacheStorage;
import app.ads2.SafeHandler;
import app.common.SyncManager;
import ads.download.CpiItem;
import app.cpi.CpiReportData;
import ads.download.CpiUtils;
import ads.download.OfflineReportTask;
import app.document.DocumentStorage;
import app.download.model.ContentType;
import app.geo.LocationHelper;
import app.helper.AdMacroUtils;
import ad.cache.MadsHelper;
import ads.download.ApkFileObserver;
import ads.stats.DownloadStats;
import app.mraid.AdViewBridge;
import app.mraid.InlineMraidAdapter;
import app.mraid.MraidAdapter;
import app.music.MusicPlayerHolder;
import app.net.HttpClientFactory;
import app.net.HttpResponse;
import timing.TimingManager;
import ad.info.AdInfo;
import ad.record.AdRecordStore;
import app.resource.AdResource;
import app.resource.StorageHelper;
import app.source.SourceUtils;
import app.applist2.AppUsagePrefs;
import ads.stats.StatsReporter;
import app.timed.CachedItem;
import app.track.CpiConfig;
import app.track.ShowChecker;
import app.track.ShowReportTask;
import app.evdador.AttributionManager;
import app.util.ApkPackageUtils;
import ad.util.AppContext;
import ad.util.AppInfoUtils;
import app.util.BatteryState;
import ad.util.FileNames;
import ad.util.KeyValueStore;
import ad.util.NoopKeyValueStore;
import ad.util.NoopListener;
import app.util.PackageHelper;
import ad.util.PackageUtils;
import ad.util.PrefStore;
import ad.util.SourceDownloadUtils;
import ads.DownloadListener;
import ads.NativeVastDownloader;
import ads.VastDownloadCallback;
import app.wakelock.WakeLockHolder;
import app.worker.WorkerManager;

import app.ads.core.ActivityTracker;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.loader.ad.AdProvider;
import app.ads.device.DeviceFlags;

import okhttp3.MediaType;
import androidx.documentfile.provider.DocumentFile;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import san.alive.KeepAliveService;
import san.activity.WebViewActivity;
import ads.landingpage.BaseLandingPage;

import timemachine.timeunknown.settingpast.status_saver_kotlin.R;

public class AdUtils {

    public static String processName;
    public static String mainProcessName;
    public static CachedItem<BatteryState> batteryCache;
    public static AdProvider deviceIdProvider;
    public static volatile KeyValueStore settingsStore;
    public static long cacheExpiryTime;
    public static long cacheStartTime;
    public static CacheStorage downloadStorage;
    public static int logLevel = 10;
    public static Pair<String, String> mockLocation;
    public static Toast toast;

    public static void checkNotNull(Object obj) {
        checkNotNullMessage(obj, true, "Object can not be null.", "");
    }

    public static void requireNonNullWithMessage(Object obj, String message) {
        checkNotNullMessage(obj, true, message, "");
    }

    public static void checkArgument(boolean expression) {
        Object[] args = {""};
        if (!expression) {
            String message = formatMessage("Illegal argument.", args);
            throw new IllegalArgumentException(message);
        }
    }

    public static void assertNotNull(Object obj) {
        if (obj == null) {
            logAssertFail(null);
        }
    }

    public static void assertTrue(boolean expression) {
        if (!expression) {
            logAssertFail(null);
        }
    }

    public static boolean checkNotNullMessage(Object obj, boolean shouldThrow,
                                              String format, Object... args) {
        final boolean isNull = obj == null;
        if (isNull) {
            final String logMsg = formatMessage(format, args);
            if (shouldThrow) {
                throw new NullPointerException(logMsg);
            } else {
                Log.d("tag", logMsg);
            }
        }
        return !isNull;
    }

    public static String formatMessage(String format, Object... args) {
        String message = String.valueOf(format);
        try {
            message = String.format(message, args);
        } catch (IllegalFormatException e) {
            Log.d("tag", " preconditions had a format exception: "
                    + e.getMessage());
        }
        return message;
    }

    public static long getLongConfig(Context ctx, String key, long defVal) {
        return getSettings().getLong(ctx, key, defVal);
    }

    public static String getStringConfig(Context ctx, String key, String defVal) {
        return getSettings().getString(ctx, key, defVal);
    }

    public static int getIntConfig(Context ctx, String path,
                                   int defval) {
        return getSettings().getInt(ctx, path, defval);
    }

    public static String getStringConfigOrEmpty(Context ctx, String key) {
        return getStringConfig(ctx, key, "");
    }

    public static boolean hasConfig(Context ctx, String path) {
        return getSettings().contains(ctx, path);
    }

    public static boolean getBoolConfig(Context ctx, String key,
                                        boolean defVal) {
        return getSettings().getBoolean(ctx, key, defVal);
    }

    public static void putConfig(Context ctx, String key, String value) {
        getSettings().putString(ctx, key, value);
    }

    public static String getDeviceId() {
        if (deviceIdProvider == null) {
            deviceIdProvider = new NoopListener(null);
        }
        return deviceIdProvider.getUnitId();
    }

    /** Gives the SDK the app's context (AppInfoLoader calls it first thing). */
    /** The app's label, as AppKeyHelper read it for the app key. */
    public static String appLabel;

    public static void recordAppLabel(String label) {
        appLabel = label;
    }

    public static void init(Context context) {
        if (AppContext.context == null && context != null) {
            AppContext.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static KeyValueStore getSettings() {
        if (settingsStore == null) {
            settingsStore = new NoopKeyValueStore(null);
        }
        return settingsStore;
    }

    public static int getMedUploadInterval(int defaultInterval) {
        if (!hasConfig(
                AppContext.context, "ad_san_stats_config")) {
            return defaultInterval;
        }
        return getIntConfig(AppContext.context,
                "med_upload_interval", defaultInterval);
    }

    public static int getMaxUploadEvents(int defaultCount) {
        if (!hasConfig(
                AppContext.context, "ad_san_stats_config")) {
            return defaultCount;
        }
        return getIntConfig(AppContext.context,
                "max_upload_events", defaultCount);
    }

    public static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static void logAssertFail(String message) {
        message = (message == null) ? "" : message;
        Exception ex = new Exception(message);
        if (logLevel <= 7) {
            String s = String.valueOf(message) + Log.getStackTraceString(ex);
            Log.wtf("SAN.ASSERTION-FAILED", s);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (logLevel > 2) {
            return;
        }
        String str = String.format(Locale.US,
                "", Thread.currentThread().getId(),
                message);
        Log.v("" + tag, str);
    }

    public static void logDebug(String tag, String message) {
        if (logLevel > 3) {
            return;
        }
        String str = String.format(Locale.US,
                "", Thread.currentThread().getId(),
                message);
        Log.d("" + tag, str);
    }

    public static void logDebugWithTrace(String tag, String message,
                                         Throwable ex) {
        if (logLevel > 3) {
            return;
        }
        String str = String.format(Locale.US,
                "", Thread.currentThread().getId(),
                message, Log.getStackTraceString(ex));
        Log.d("" + tag, str);
    }

    public static void logInfo(String tag, String message) {
        if (logLevel > 4) {
            return;
        }
        String str = String.format(Locale.US,
                "", Thread.currentThread().getId(),
                message);
        Log.i("" + tag, str);
    }

    public static boolean isLogEnabled() {
        return logLevel <= 3;
    }

    public static void warnLog(String tag, String message) {
        if (logLevel > 5) {
            return;
        }
        String str = String.format(Locale.US,
                "", Thread.currentThread().getId(),
                message);
        Log.w("" + tag, str);
    }

    public static void logWarnWithTrace(String tag, String message, Throwable ex) {
        if (logLevel > 5) {
            return;
        }
        String str = String.format(Locale.US,
                "", Thread.currentThread().getId(),
                message, Log.getStackTraceString(ex));
        Log.w("" + tag, str);
    }

    public static void logWarnTrace(String tag, Throwable ex) {
        if (logLevel > 5) {
            return;
        }
        Log.w("" + tag, Log.getStackTraceString(ex));
    }

    public static void logError(String tag, String message) {
        if (logLevel > 6) {
            return;
        }
        String str = String.format(Locale.US,
                "", Thread.currentThread().getId(),
                message);
        Log.e("" + tag, str);
    }

    public static void logErrorWithTrace(String tag, String message, Throwable ex) {
        if (logLevel > 6) {
            return;
        }
        String str = String.format(Locale.US,
                "", Thread.currentThread().getId(),
                message, Log.getStackTraceString(ex));
        Log.e("" + tag, str);
    }

    public static void logErrorTrace(String tag, Throwable ex) {
        if (logLevel > 6) {
            return;
        }
        Log.e("" + tag, Log.getStackTraceString(ex));
    }

    public static String formatLocale(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    // Replaces characters outside the valid UTF-8 ranges with "-" when the text contains emoji
    public static String removeEmoji(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return str;
            }

            int length = str.length();
            boolean hasEmoji = false;

            for (int i = 0; i < length; i++) {
                char charAt = str.charAt(i);
                if (charAt >= '\ud800' && charAt <= '\udbff') {
                    if (str.length() > 1) {
                        int high = (charAt - '\ud800') * 1024 + 65536 + (str.charAt(i + 1) - '\udc00');
                        if (high >= 118784 && high <= 128895) {
                            hasEmoji = true;
                            break;
                        }
                    }
                } else if ((charAt < '\u2100' || charAt > '\u27ff' || charAt == '\u263b') &&
                        (charAt < '\u2b05' || charAt > '\u2b07') &&
                        (charAt < '\u2934' || charAt > '\u2935') &&
                        (charAt < '\u3297' || charAt > '\u3299') &&
                        charAt != '\u00a9' &&
                        charAt != '\u00ae' &&
                        charAt != '\u303d' &&
                        charAt != '\u3030' &&
                        charAt != '\u2b55' &&
                        charAt != '\u2b1c' &&
                        charAt != '\u2b1b' &&
                        charAt != '\u2b50' &&
                        charAt != '\u231a' &&
                        (str.length() <= 1 || i >= str.length() - 1 || str.charAt(i + 1) != '\u20e3')) {
                    continue;
                } else {
                    hasEmoji = true;
                    break;
                }
            }

            if (!hasEmoji) {
                return str;
            }

            StringBuilder sb = new StringBuilder(str.length());
            int length2 = str.length();
            for (int i = 0; i < length2; i++) {
                char charAt = str.charAt(i);
                boolean utf8 = charAt == '\u0000' ||
                        charAt == '\t' ||
                        charAt == '\n' ||
                        charAt == '\r' ||
                        (charAt >= ' ' && charAt <= '\ud7ff') ||
                        (charAt >= '\ue000' && charAt <= '\ufffd') ||
                        (charAt >= 65536 && charAt <= 1114111);

                if (utf8) {
                    sb.append(charAt);
                } else {
                    sb.append("-");
                }
            }
            return sb.toString();

        } catch (Exception e) {
            return str;
        }
    }

    public static String formatShortNumber(String count) {
        try {
            if (TextUtils.isEmpty(count.trim()) || !count.matches("^[0-9]*$")) {
                return "";
            }
            double value = Double.parseDouble(count);
            if (value <= 0.0) {
                return "";
            }
            if (value > 0.0 && value < 1000.0) {
                return count;
            }
            if (value >= 1000.0 && value <= 1E06) {
                return new BigDecimal(value / 1000.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
            }
            if (value > 1E06 && value <= 1E09) {
                return new BigDecimal(value / 1E06).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
            }
            if (value > 1E09 && value < 1E12) {
                return new BigDecimal(value / 1E09).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
            }
            if (value > 1E12) {
                return new BigDecimal(value / 1E12).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDuration(float seconds) {
        long unit;
        String suffix;
        if (seconds >= 60.0F) {
            unit = 60L;
            suffix = "";
        } else {
            unit = 1L;
            suffix = "";
        }
        if (seconds >= 3600.0F) {
            unit = 3600L;
            suffix = "";
        }
        if (seconds >= 86400.0F) {
            unit = 86400L;
            suffix = "";
        }
        double value = seconds / unit;
        return new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)).format(value) + suffix;
    }

    public static String formatRange(float value, float[] bounds) {
        int i = 0;
        while (i < bounds.length) {
            if (Float.compare(value, bounds[i]) == 0 && (i == 0 || bounds[i] - bounds[i - 1] == 1.0F)) {
                return formatDuration(bounds[i]);
            }
            if (value >= bounds[i]) {
                i++;
                continue;
            }
            StringBuilder builder = new StringBuilder();
            if (i == 0) {
                return builder.append("<").append(formatDuration(bounds[i])).toString();
            }
            return builder.append(">=").append(formatDuration(bounds[i - 1])).append(", <")
                    .append(formatDuration(bounds[i])).toString();
        }
        return ">=" + formatDuration(bounds[bounds.length - 1]);
    }

    public static String getNodeText(Node node) {
        return (node == null || node.getFirstChild() == null ||
                node.getFirstChild().getNodeValue() == null)
                ? null
                : node.getFirstChild().getNodeValue().trim();
    }

    public static String getAttribute(Node ele, String attributeName) {
        if (ele != null) {
            Node attr = ele.getAttributes().getNamedItem(attributeName);
            return attr != null ? attr.getNodeValue() : null;
        }
        return null;
    }

    public static Integer getIntAttribute(Node node, String attribute) {

        if (node != null) {
            try {
                return Integer.parseInt(getAttribute(node, attribute));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;

    }

    public static List<Node> getChildNodes(Node node, String nodeName) {
        return findChildNodes(node, nodeName, null, null);
    }

    public static Node getFirstChildNode(Node node, String nodeName) {
        if (node != null) {
            final List<Node> nodes = findChildNodes(
                    node, nodeName, null, null);
            return nodes != null && !nodes.isEmpty() ? nodes.get(0) : null;
        } else {
            return null;
        }
    }

    public static List<Node> findChildNodes(Node node, String nodeName,
                                            String attribute, List<String> values) {
        if (node == null || nodeName == null) {
            return null;
        }

        final List<Node> vs = new ArrayList<>();
        final NodeList cs = node.getChildNodes();

        for (int i = 0; i < cs.getLength(); i++) {
            final Node item = cs.item(i);
            if (item.getNodeName().equals(nodeName)) {
                if (matchAttribute(item, attribute, values)) {
                    vs.add(item);
                }
            }
        }

        return vs;
    }

    public static String findXmlText(Document doc, String name) {
        if (doc == null) {
            return null;
        }

        final NodeList nodeList = doc.getElementsByTagName(name);
        if (nodeList == null) {
            return null;
        }

        for (int i = 0; i < nodeList.getLength(); i++) {
            final Node node = nodeList.item(i);
            if (node == null || !matchAttribute(node, null, null)) {
                continue;
            }
            final String val = getNodeText(node);
            if (val != null) {
                return val;
            }
        }

        return null;
    }

    public static boolean matchAttribute(Node node, String key, List<String> values) {
        if (key == null || values == null) {
            return true;
        }

        final NamedNodeMap attrs = node.getAttributes();
        if (attrs == null) {
            return false;
        }

        final Node item = attrs.getNamedItem(key);
        return item != null && values.contains(item.getNodeValue());
    }

    public static String generateTraceId() {

        UUID uuid = UUID.randomUUID();
        return uuid.toString().replace("-", "");
    }

    public static Map<String, String> getQueryMap(Uri uri) {

        checkNotNull(uri);
        HashMap<String, String> result = new HashMap<>();

        Set<String> queryNames = uri.getQueryParameterNames();
        for (String qName : queryNames
        ) {

            result.put(qName, TextUtils.join(",", uri.getQueryParameters(qName)));
        }

        return result;
    }

    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                return (boolean) Environment.class.getMethod("isExternalStorageManager").invoke(null);
            } catch (Exception e) {
                logWarnTrace("PermissionsUtils", e);
            }
        }
        return hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") || hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    public static boolean existsOnExternal(String filename, boolean apk) {
        String path;
        try {
            path = "Android" + File.separator + "data";
            path = new File(Environment.getExternalStorageDirectory(), path).getAbsolutePath() + File.separator + filename;
            AdResource resource = AdResource.of(path);
            if (resource.exists()) return true;

            if (!apk) {
                path = "Android" + File.separator + "";
                path = new File(Environment.getExternalStorageDirectory(), path).getAbsolutePath() + File.separator + filename;

                resource = AdResource.of(path);
                if (resource.exists()) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isDueWorker(Context ctx, String key, long timeout) {
        ctx = (ctx == null) ? AppContext.context : ctx;
        if (ctx == null || TextUtils.isEmpty(key)) return false;

        long now = System.currentTimeMillis();
        PrefStore workers = null;
        try {
            workers = new PrefStore(ctx, "background_worker");
        } catch (Exception ignored) {
        }
        if (workers == null) return false;

        long time = workers.getLong(key, -1L);
        return (time == -1L) || ((Math.abs(now - time) > timeout));
    }

    public static void setOrientationCompat(final Activity activity, final int reqOrientation) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            boolean translucent = false;
            if (!activity.isFinishing()) {
                try {
                    Class styleable = Class.forName("com.android.internal.R$styleable");
                    Field window = styleable.getDeclaredField("Window");
                    window.setAccessible(true);

                    int[] resId = (int[]) window.get(null);
                    TypedArray types = activity.obtainStyledAttributes(resId);
                    Method method = ActivityInfo.class.getDeclaredMethod("isTranslucentOrFloating", TypedArray.class);
                    method.setAccessible(true);

                    translucent = (boolean) method.invoke(null, types);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (translucent) {
                try {
                    Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
                    activityInfo.setAccessible(true);

                    ActivityInfo info = (ActivityInfo) activityInfo.get(activity);
                    if (info != null) {
                        info.screenOrientation = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        activity.setRequestedOrientation(reqOrientation);
    }

    public static String formatDate(long timeStamp, String fmt) {
        if (timeStamp <= 0) {
            timeStamp = System.currentTimeMillis();
        }
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat(fmt, Locale.ENGLISH);
        return format.format(date);
    }

    public static boolean isSameDay(long firstTime, long secondTime) {
        boolean sameDay = false;
        try {
            Calendar first = Calendar.getInstance();
            Calendar second = Calendar.getInstance();
            Locale locale = Locale.US;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", locale);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", locale);
            String firstText = format.format(Long.valueOf(firstTime));
            String secondText = format1.format(Long.valueOf(secondTime));
            Date date = format.parse(firstText);
            Date date1 = format1.parse(secondText);
            if (date != null && date1 != null) {
                first.setTime(date);
                second.setTime(date1);
                if (first.get(Calendar.ERA) == second.get(Calendar.ERA)
                        && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                        && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR)) {
                    sameDay = true;
                }
            }
            return sameDay;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isStatsEnabled() {
        return getBoolConfig(AppContext.context, "san_stats_enable", true);
    }

    public static void sendStatsEvent(Context context, String eventId, HashMap<String, String> map) {
        StatsHelper.sendEvent(context, eventId, map);
        logDebug("EX.Stats.Alive", "#onEvent[" + eventId + "] " + map.toString());
    }

    public static void showToast(final String message, final int duration) {
        try {
            if (toast != null) {
                toast.setText(message);
                toast.setDuration(duration);
            } else {
                toast = Toast.makeText(AppContext.context, message, duration);
                hookToast(toast);
            }
            toast.show();
        } catch (Exception e) {
            logError("SafeToast", "safe show toast exception: " + e.getMessage());
        }
    }

    public static void hookToast(Toast toast) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field field_tn = Toast.class.getDeclaredField("");
            field_tn.setAccessible(true);

            Field field_handler = field_tn.getType().getDeclaredField("mHandler");
            field_handler.setAccessible(true);

            Object tn = field_tn.get(toast);
            Handler handler = (Handler) field_handler.get(tn);
            field_handler.set(tn, new SafeHandler(handler));
        } catch (Exception e) {
            logError("SafeToast", "safe toast hook exception: " + e.getMessage());
        }
    }

    public static void showToastResource(int resid, int duration) {
        try {
            String text = AppContext.context.getResources().getString(resid);
            showToast(text, duration);
        } catch (Exception ignored) {
        }
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) &&
                (url.startsWith("http") || url.startsWith("https"));
    }

    public static int resolveErrorCode(boolean notPermission, boolean noSpaceFile) {
        if (noSpaceFile) {
            return -2;
        }
        if (notPermission) {
            return -3;
        }
        return -1;
    }

    public static int mapDownloadStatus(int action, int state, int errorCode) {
        if (action == 1) {
            return 8;
        }
        if (action == 2) {
            return 7;
        }
        if (errorCode == -2) {
            return -2;
        }
        if (errorCode == -3) {
            return -3;
        }
        if (state != 2 && state != 3) {
            if (state == 6) {
                return 4;
            }
            if (state == 1) {
                return 5;
            }
            if (state == 7) {
                return 6;
            }
            return -1;
        }
        return 1;
    }

    public static String randomString(int length) {

        String string = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < length; j++) {
            int number = random.nextInt(62);
            sb.append(string.charAt(number));
        }

        return sb.toString();
    }

    public static String getWebUserAgent() {
        // startAdBrowser hands its ad on under the same key, so only a String is a cached agent.
        Object cached = AppContext.get("");
        String cachedUa = cached instanceof String ? (String) cached : null;
        if (!TextUtils.isEmpty(cachedUa)) {
            return cachedUa;
        }
        String agent = new PrefStore(AppContext.context,
                "device_settings").getString("WebSettings_UA", "");
        if (!TextUtils.isEmpty(agent)) {
            AppContext.put("", agent);
        }
        return agent;
    }

    public static boolean isConnected(Context ctx) {
        Pair<Boolean, Boolean> info = getNetworkConnectivity(ctx);
        return info.first || info.second;
    }

    public static Pair<Boolean, Boolean> getNetworkConnectivity(Context ctx) {
        boolean wifiConnected = true;
        boolean mobileConnected = false;
        try {
            NetworkInfo info = getActiveNetworkInfo(ctx);
            if (info != null &&
                    info.isConnected() &&
                    info.getState() == NetworkInfo.State.CONNECTED) {
                int type = info.getType();
                if (type == ConnectivityManager.TYPE_MOBILE || type != ConnectivityManager.TYPE_WIFI) {
                    mobileConnected = true;
                    wifiConnected = false;
                }
            } else {
                wifiConnected = false;
            }
        } catch (Exception ignored) {
            wifiConnected = false;
        }
        return new Pair<>(mobileConnected, wifiConnected);
    }

    public static int getNetworkType(Context ctx) {
        int type = -1;
        try {
            NetworkInfo info = getActiveNetworkInfo(ctx);
            if (info != null) {
                type = info.getType();
            }
        } catch (Exception ignored) {
        }
        return type;
    }

    public static void openUnknownSourceSettings(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + ctx.getPackageName()));
            if (ctx instanceof Activity) {
                ((Activity) ctx).startActivityForResult(intent, 69);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        } catch (Exception ex) {
            logDebug("PermissionsUtils", "launch unknown app failed: " + ex);
        }
    }

    public static void openNetworkSettings(Context context) {
        WifiManager wifiManager = (WifiManager)
                AppContext.context
                        .getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            TelephonyManager telephonyManager = (TelephonyManager)
                    context.getApplicationContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
            boolean simReady = false;
            try {
                simReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            } catch (IllegalStateException e) {
                logDebugWithTrace("DeviceUtils", "getSimState exception", e);
            }
            if (simReady) {
                try {
                    Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    try {
                        Intent intent2 = new Intent(Settings.ACTION_SETTINGS);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
        }
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static NetworkInfo getActiveNetworkInfo(Context ctx) {
        try {
            ConnectivityManager manager = (ConnectivityManager)
                    ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                return manager.getActiveNetworkInfo();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static boolean hasNetwork(Context ctx) {
        boolean hasNetwork = false;
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null && mConnectivityManager.getAllNetworkInfo() != null) {
                for (NetworkInfo mNetworkInfo : mConnectivityManager.getAllNetworkInfo()) {
                    if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            logDebug("NetworkUtils", e.toString());
        }
        return hasNetwork;
    }

    public static boolean isActivityDead(Context mContext) {
        if (mContext == null) return true;
        try {

            if (mContext instanceof Activity) {
                if (((Activity) mContext).isFinishing()) {
                    return true;
                }
                if (((Activity) mContext).isDestroyed()) {
                    return true;
                }
            }

            return false;
        } catch (Exception ex) {
            return true;
        }

    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static int dp2pxSystem(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5F);
    }

    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dipToPx(float dp, Context context) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5F);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            Context activity = ActivityTracker.getInstance().getTopActivity();
            if (activity != null) {
                context = activity;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openDeepLink(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, 0);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("need_safe", true);
            AppContext.context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean startAdBrowser(String url, AdItem item, String info) {
        try {
            Intent intent = new Intent(AppContext.context, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            intent.putExtra("info", info);
            AppContext.put("", item);
            AppContext.context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens the ad's landing page from a click on its card (source and extra name the click). */
    public static boolean openLandingActivity(AdItem item, String source, String extra) {
        return startLandingPage(item, -1, -1);
    }

    /** The app an ad offers, in the form the APK download watchers match: package, url, portal. */
    public static ApkFileObserver.ApkInfo buildProductParams(AdItem item, String portal) {
        ProductData product = item.getProductData();
        if (product == null) {
            return null;
        }
        ApkFileObserver.ApkInfo info = new ApkFileObserver.ApkInfo();
        info.packageName = product.getPackageName();
        info.url = product.getDownloadUrl();
        info.portal = portal;
        return info;
    }

    public static boolean startLandingPage(AdItem item, int revealX, int revealY) {
        if (item != null && item.getLandingPage() != null) {
            try {
                Intent intent = new Intent(AppContext.context, BaseLandingPage.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("animation_type", item.animationType);
                if (revealX == -1) {
                    revealX = AppContext.context.getResources().getDisplayMetrics().widthPixels / 2;
                }
                if (revealY == -1) {
                    revealY = AppContext.context.getResources().getDisplayMetrics().heightPixels / 2;
                }
                if (AdMacroUtils.isGpLanding(item)) {
                    intent.putExtra("isGpLanding", true);
                }
                intent.putExtra("revealX", revealX);
                intent.putExtra("revealY", revealY);
                AppContext.put("ad_landing_page", item);
                AppContext.context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public static String getVideoPlayUrl(AdItem item) {
        if (item == null || item.getVideoInfo() == null) {
            return null;
        }

        List<VideoInfo.VideoSource> videoSourceList = item.getVideoInfo().sources;
        if (videoSourceList != null && videoSourceList.size() > 0) {
            VideoInfo.VideoSource videoSourceBean;
            String cacheUrl = "";
            int width, maxDisplayWidth = 0;

            for (Iterator<VideoInfo.VideoSource> it = videoSourceList.iterator(); it.hasNext(); ) {
                videoSourceBean = it.next();
                if (videoSourceBean != null && !TextUtils.isEmpty(videoSourceBean.resolution)) {
                    if (!"AUTO".equals(videoSourceBean.resolution)) {
                        if (SourceUtils.isLocalPath(videoSourceBean.url)) {
                            width = parseResolution(videoSourceBean.resolution);
                            if (width >= maxDisplayWidth) {
                                maxDisplayWidth = parseResolution(videoSourceBean.resolution);
                                cacheUrl = videoSourceBean.url;
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(cacheUrl)) {
                logDebug("AD.Video.Dash", "getVideoPlayUrl :: videoSourceList has cache, resolution = " + maxDisplayWidth + "  adid = " + item.getAdId() + "  url = " + cacheUrl);
                return cacheUrl;
            } else if (item.getCreativeData() != null && SourceUtils.isLocalPath(item.getCreativeData().getVideoUrl())) {
                logDebug("AD.Video.Dash", "getVideoPlayUrl :: video play url has cache. url = " + item.getCreativeData().getVideoUrl() + "  adid = " + item.getAdId());
                return item.getCreativeData().getVideoUrl();
            } else if (!TextUtils.isEmpty(getDashUrl(item))) {
                logDebug("AD.Video.Dash", "getVideoPlayUrl :: video has no cache, load dash. url = " + getDashUrl(item) + "  adid = " + item.getAdId());
                return getDashUrl(item);
            } else {
                return "";
            }
        } else {
            return null;
        }
    }

    public static String getDashUrl(AdItem item) {
        if (item.getVideoInfo() == null || item.getCreativeData() == null) {
            return "";
        }
        return getVideoDownloadUrl(item, false);
    }

    public static String getVideoDownloadUrl(AdItem item, boolean wifi) {
        String url = null;
        if (item != null && item.getVideoInfo() != null) {
            if (item.getVideoInfo().getDownloadSource() != null) {
                url = item.getVideoInfo().getDownloadSource().url;
            }

            logDebug("AD.Video.Dash", "getVideoDownloadUrl :: download video url, isStrongNetwork = true " + " adid = " + item.getAdId() + "   url = " + url);
        }
        return url;
    }

    public static int parseResolution(String resolution) {
        int ret = 0;
        if ("AUTO".equals(resolution)) {
            return ret;
        } else {
            ret = Integer.parseInt(resolution.split("")[0]);
        }
        return ret;
    }

    public static ActionData buildActionData(AdItem item, String content, String loadId) {
        try {
            ProductData productData = item.getProductData();
            logDebug("AD.ActionUtils", productData != null ? " productData  : " + productData.toString() : " productData   null  ");
            ActionData.Builder builder = new ActionData.Builder();

            builder.setProduct(productData.getPackageName(), productData.getVersionName(), productData.getVersionCode(),
                    productData.getTitle(), productData.getDownloadUrl());

            String placementToken = item.getPlacementId();
            String traceId = item.getAdId();
            builder.placementId = placementToken;
            builder.adId = traceId;
            builder.setAdInfo(item.getPlacementId(), content, item.getCreativeId(), item.getCreativeType());
            String did = "" + item.getDid();
            String cpiparam = item.getCpiParam();
            builder.did = did;
            builder.cpiParam = cpiparam;

            builder.setAction(item.getActionUrl(), loadId, item.hasSourceDownload() ? SourceDownloadUtils.getSourcePath(item) : null);
            builder.requestId = item.getRequestId();
            builder.extra = "";
            builder.adType = item.getAdType();
            builder.portal = "";
            builder.enabled = true;
            return new ActionData(builder);

        } catch (Exception e) {
            return null;
        }
    }

    public static CpiReportData.Builder buildCpiReportData(AdItem item, String content) {
        try {
            CpiReportData.Builder builder = new CpiReportData.Builder();
            ProductData productData = item.getProductData();
            logDebug("AD.ActionUtils", productData != null ? " productData  : " + productData.toString() : " productData   null  ");
            builder.packageName = productData.getPackageName();
            builder.versionName = productData.getVersionName();
            builder.versionCode = productData.getVersionCode();
            builder.title = productData.getTitle();
            builder.downloadUrl = productData.getDownloadUrl();
            builder.placementId = item.getPlacementId();
            builder.adId = item.getAdId();
            builder.originPlacementId = item.getPlacementId();
            builder.content = content;
            builder.creativeId = item.getCreativeId();
            builder.creativeType = item.getCreativeType();
            builder.did = "" + item.getDid();
            builder.cpiParam = item.getCpiParam();
            builder.iconUrl = productData.getIconUrl();
            builder.sourcePath = item.hasSourceDownload() ? SourceDownloadUtils.getSourcePath(item) : null;
            builder.requestId = item.getRequestId();
            builder.adType = item.getAdType();
            builder.portal = "";
            builder.enabled = true;
            return builder;
        } catch (Exception e) {
            return null;
        }
    }

    public static String buildAdInfoJson(AdItem item) {
        try {
            JSONObject object = new JSONObject();
            object.put("portal", "");
            object.put("", item.getCreativeId());
            object.put("placement_id", item.getPlacementId());
            object.put("", item.getAdId());
            object.put("", item.getCreativeType());
            object.put("did", item.getDid());
            object.put("", item.getFormatId());
            object.put("cpiparam", item.getCpiParam());
            object.put("versionCode", item.getProductData().getVersionCode());
            object.put("versionName", item.getProductData().getVersionName());
            object.put("pkg", item.getProductData().getPackageName());
            return object.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static Pair<String, String> getLocation(Context ctx) {
        Pair<String, String> location = mockLocation;

        if (location == null) {
            final String stringConfig = getStringConfig(AppContext.context, "test_location_gps", "");
            if (!TextUtils.isEmpty(stringConfig)) {
                try {
                    String[] array = stringConfig.split(",");
                    if (array != null && array.length == 2) {
                        final double lat = Double.parseDouble(array[0]);
                        final double lon = Double.parseDouble(array[1]);
                        mockLocation = Pair.create(String.valueOf(lat), String.valueOf(lon));
                    }
                } catch (Exception ignored) {
                }
            }
            location = mockLocation;
        }

        if (location != null) {
            return location;
        }

        if (!DeviceFlags.isLocationEnabled()) {
            return null;
        }

        long interval = getLongConfig(AppContext.context,
                "location_refresh_interval", 600000L);

        LocationHelper helper = LocationHelper.getInstance();
        helper.refreshInterval = interval;
        Location ret;
        // Refresh the cached location once it is missing or older than the refresh interval
        if (helper.lastLocation == null
                || SystemClock.elapsedRealtime() - helper.lastUpdateTime > helper.refreshInterval) {
            if (ctx == null) {
                ret = null;
            } else {
                Location found = LocationHelper.getLocation(ctx, LocationHelper.Provider.GPS);
                if (found == null) {
                    found = LocationHelper.getLocation(ctx, LocationHelper.Provider.NETWORK);
                }
                if (found != null) {
                    helper.lastLocation = found;
                    helper.lastUpdateTime = SystemClock.elapsedRealtime();
                }
                ret = helper.lastLocation;
            }
        } else {
            ret = helper.lastLocation;
        }
        boolean hasLocation = ret != null && ret.getLongitude() != 0 && ret.getLatitude() != 0;
        return hasLocation ? Pair.create(String.valueOf(ret.getLatitude()), String.valueOf(ret.getLongitude())) : null;
    }

    public static Pair<Long, Long> parseContentRange(String contentRange, long length) {
        if (TextUtils.isEmpty(contentRange)) {
            return null;
        }
        String range = contentRange.replace("bytes ", "").trim();
        int dashIndex = range.indexOf('-');
        long start = Long.parseLong(dashIndex >= 0 ? range.substring(0, dashIndex) : range);
        int slashIndex = range.indexOf('/');
        if (slashIndex >= 0) {
            slashIndex++;
            long total = Long.parseLong(range.substring(slashIndex));
            return new Pair<>(start, total);
        }
        return new Pair<>(start, start + length);
    }

    public static Pair<Boolean, String> unzipFile(String zipFilePath, String targetFolder) {
        ZipFile file = null;
        Pair<Boolean, String> ret;
        try {
            file = new ZipFile(zipFilePath);
            String rootPath = new File(targetFolder).getCanonicalPath() + File.separator;

            Enumeration<? extends ZipEntry> entrys = file.entries();
            while (entrys.hasMoreElements()) {
                ZipEntry entry = entrys.nextElement();
                String entrPath = entry.getName();

                if (entry.isDirectory()) {
                    String dirPath = entrPath.substring(0, entrPath.length() - 1);
                    File dir = new File(targetFolder + File.separator + dirPath);
                    if (!isInsideFolder(dir, rootPath)) {
                        continue;
                    }
                    dir.mkdirs();
                } else {
                    File targetFile = new File(targetFolder + File.separator + entrPath);
                    if (!isInsideFolder(targetFile, rootPath)) {
                        continue;
                    }

                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    targetFile.createNewFile();

                    FileOutputStream targetRe = new FileOutputStream(targetFile);
                    byte[] buffer = new byte[4096];
                    InputStream sourceReader = file.getInputStream(entry);
                    if (sourceReader != null) {
                        int len;
                        while ((len = sourceReader.read(buffer)) != -1) {
                            targetRe.write(buffer, 0, len);
                            targetRe.flush();
                        }

                        try {
                            sourceReader.close();
                        } catch (Throwable e) {
                        }

                    }

                    try {
                        targetRe.close();
                    } catch (Throwable e) {
                    }
                }
            }
            ret = new Pair<>(true, null);

        } catch (Exception e) {
            ret = new Pair<>(false, e.getMessage());
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ex) {
                }
            }
        }
        return ret;
    }

    // Keeps archive entries from being written outside the target folder
    private static boolean isInsideFolder(File target, String rootPath) throws IOException {
        return (target.getCanonicalPath() + File.separator).startsWith(rootPath);
    }

    public static CacheStorage getDownloadStorage() {
        if (downloadStorage == null) {
            final Context ctx = AppContext.context;

            PrefStore prefStore = new PrefStore(AppContext.context, "Settings");
            String userPath = prefStore.getString("storage_path_setting", "");
            if (TextUtils.isEmpty(userPath)) {
                userPath = new PrefStore(AppContext.context,
                        "Settings").getString("AUTH_EXTRA_SDCARD_URI", "");
            }

            if (TextUtils.isEmpty(userPath)) {
                final StorageHelper.StorageInfo info = StorageHelper.getPrimaryVolume(ctx);
                final String dir = AppKeyHelper.getAppKey(ctx);
                final boolean useRelativeFolder = hasStoragePermission(ctx) &&
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q &&
                        (hasStoragePermission(ctx) || info.writable);
                String path;
                if (useRelativeFolder) {
                    path = dir;
                } else {

                    final String root = info.path;
                    final File folder = FileNames.getAppDataDir(ctx, root);
                    if (!folder.exists()) {
                        path = "/Android/data/" + ctx.getPackageName() + "/" + AppKeyHelper.getAppKey(ctx);
                    } else {

                        final String key = AppKeyHelper.getAppKey(ctx);
                        path = new File(folder, key).getAbsolutePath().substring(root.length());
                    }
                }
                userPath = new File(info.path, path).getAbsolutePath();
            }

            assertNotNull(userPath);
            AdResource adResource;
            if ("content".equals(Uri.parse(userPath).getScheme())) {
                adResource = AdResource.create(new DocumentStorage(
                        DocumentFile.fromTreeUri(ctx, Uri.parse(userPath))),
                        AppKeyHelper.getAppKey(ctx));
            } else {
                adResource = AdResource.of(userPath);
            }
            downloadStorage = new CacheStorage(ctx, adResource);
        }

        return downloadStorage;
    }

    public static boolean hasAvailableSpace(long space) {
        String path = FileNames.getStoragePath(AppContext.context);
        if (path == null) {
            return false;
        }
        long available = FileNames.getAvailableSpace(path);
        return available > space;
    }

    public static AdResource prepareTempFile(ContentType type, String url, String key) {
        CacheStorage storage = getDownloadStorage();
        String name = url;
        if (!TextUtils.isEmpty(name)) {
            name = FileNames.toSafeName(name);
        }
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        name = (name.length() > 80 ? name.substring(0, 80) : name) + key.hashCode() + ".tmp";
        AdResource tempFile = storage.getDirectory(type, null, name);
        return AdResource.create(tempFile, storage.getFileName(tempFile, name, true));
    }

    public static AdResource getApkUrlResource(ContentType type, String url, String name, String md5, boolean force, boolean rewrite) {
        CacheStorage storage = getDownloadStorage();
        String extension;
        if (!rewrite) {
            if (type == ContentType.APK) {
                extension = ".apk";
            } else {
                extension = name.substring(name.lastIndexOf("."));
            }
        } else {
            extension = "";
        }
        if (!TextUtils.isEmpty(md5)) {
            url = "%%" + md5 + "%%" + url;
        } else {
            if (url != null) {
                url = url.replaceFirst("%", "_");
            }
        }

        if (!TextUtils.isEmpty(url)) {
            url = FileNames.toSafeName(url);
        }

        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        url = url.length() > 80 ? url.substring(0, 80) : url;
        name = url + extension;
        AdResource resource = storage.getDirectory(type, null, name);
        String pathName = storage.getFileName(resource, name, false);

        String fileExtension = FileNames.getExtension(pathName);
        String bareName = FileNames.getBaseName(pathName);

        // Appends " (n)" until the file name is free
        int count = 0;
        while (true) {
            AdResource existing = AdResource.create(resource, pathName);
            if (!existing.exists()) {
                return existing;
            }
            pathName = bareName + " (" + (++count) + ")" + (fileExtension.length() > 0 ? "." + fileExtension : fileExtension);
        }

    }

    public static BatteryState getBatteryState(Context ctx) {
        if (batteryCache != null && !batteryCache.isExpired()) {
            return batteryCache.getValue();
        }
        BatteryState mb = new BatteryState();
        Intent intent = ctx.getApplicationContext().
                registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent == null) {
            return null;
        }
        int percent = intent.getIntExtra("level", 0) * 100 / intent.getIntExtra("scale", 100);

        int plugged = intent.getIntExtra("plugged", -1);
        boolean usb = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        boolean ac = plugged == BatteryManager.BATTERY_PLUGGED_AC;

        mb.level = percent;
        mb.acCharging = ac;
        mb.usbCharging = usb;
        if (batteryCache == null) {
            batteryCache = new CachedItem<>(mb,
                    false, TimeUnit.MINUTES.toMillis(1));
        } else {
            long duration = TimeUnit.MINUTES.toMillis(2);
            batteryCache.value = mb;
            batteryCache.mode = 2;
            batteryCache.timestamp = System.currentTimeMillis();
            batteryCache.duration = duration;
        }
        return mb;
    }

    public static boolean isMainProcess(Context ctx) {
        if (ctx == null) return false;

        if (mainProcessName == null) {
            mainProcessName = AppInfoUtils.getMainProcessName(ctx, "", "");
        }

        String processName = AdUtils.processName;
        if (processName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    processName = (String) Application.class.getMethod("getProcessName").invoke(null);
                } catch (Exception ignored) {
                }
            } else {
                final Context app = ctx.getApplicationContext();
                if (app instanceof Application) {
                    try {
                        final Application application = (Application) app;
                        final Field mLoadedApk = application.getClass().getField("mLoadedApk");
                        mLoadedApk.setAccessible(true);
                        final Object mLoadedApkObject = mLoadedApk.get(application);
                        final Field mActivityThreadField = mLoadedApkObject.getClass().getDeclaredField("mActivityThread");
                        mActivityThreadField.setAccessible(true);
                        final Object mActivityThreadObject = mActivityThreadField.get(mLoadedApkObject);
                        final Method m = mActivityThreadObject.getClass().getDeclaredMethod("getProcessName");
                        processName = (String) m.invoke(mActivityThreadObject);
                    } catch (Exception ignored) {
                    }
                    AdUtils.processName = processName;
                }
            }
        }
        final String packageName = ctx.getPackageName();

        return TextUtils.equals(mainProcessName, processName) ||
                TextUtils.equals(packageName, processName);
    }

    public static CpiItem buildCpiItem(AdResource resource) {
        if (resource == null || !resource.exists()) {
            return null;
        }

        final boolean isDirectory = resource.isDirectory();
        String fileName = resource.getAbsolutePath();

        final PackageInfo info;
        if (isDirectory) {
            fileName = fileName + "/base.apk";
            if (!new File(fileName).exists()) {
                AdResource[] resources = resource.listFiles();
                PackageInfo ret = null;
                for (AdResource res : resources) {
                    final String path = res.getAbsolutePath();
                    ret = ApkPackageUtils.getApkPackageInfo(AppContext.context, path);
                    if (ret != null) {
                        break;
                    }
                }
                info = ret;
            } else {
                info = ApkPackageUtils.getApkPackageInfo(AppContext.context, fileName);
            }
        } else {
            info = ApkPackageUtils.getApkPackageInfo(AppContext.context, fileName);
        }

        if (info == null) {
            return null;
        }

        final Context context = AppContext.context;

        final CpiItem item = new CpiItem();
        item.packageName = info.applicationInfo.packageName;
        item.versionCode = info.versionCode;
        item.path = resource.getAbsolutePath();

        final AdResource[] resources = resource.listFiles();
        final ArrayList<String> list = new ArrayList<>();
        AdResource baseRes = null;
        long size = 0;
        if (resources != null) {
            for (AdResource res : resources) {
                if (res.getName().startsWith("split")) {
                    size += res.length();
                    list.add(FileNames.getBaseName(res.getAbsolutePath()));
                } else if (res.getName().equals("base.apk")) {
                    size += res.length();
                    baseRes = res;
                }
            }
        }

        baseRes = (baseRes == null) ? resource : baseRes;

        String name = ApkPackageUtils.getApkLabel(context, baseRes.getAbsolutePath(), info);
        item.name = TextUtils.isEmpty(name) ? info.packageName : name;
        item.splits = list;
        item.size = size;

        return item;
    }

    public static void setMockLocation(double lat, double lon) {
        if (lat == 0.0 && lon == 0.0) {
            putConfig(AppContext.context, "test_location_gps", "");
            return;
        }
        putConfig(AppContext.context,
                "test_location_gps", lat + "," + lon);
    }

    public static synchronized void runCpiCloudWork(final boolean hasNetwork,
                                                    final boolean isInit) {
        logDebug("AdDownloaderHelper", "doCpiCloudWorks");
        TaskExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public void doWork() {
                if (hasNetwork) {
                    final AdRecordStore dbAdapter = AdRecordStore.getInstance(AppContext.context);
                    List<AdInfo> list;
                    try {
                        SQLiteDatabase writableDatabase = dbAdapter.getWritableDatabase();
                        list = dbAdapter.dao.queryPendingRecords(writableDatabase);
                    } catch (Exception ex) {
                        list = Collections.emptyList();
                    }
                    if (list != null && list.size() != 0) {
                        for (AdInfo ad : list) {
                            if (ad == null) {
                                continue;
                            }
                            if (TextUtils.isEmpty(ad.packageName) || TextUtils.isEmpty(ad.url)) {
                                continue;
                            }
                            // 17 is the ACTIVE state
                            if (ad.status == 17) {
                                if (CpiConfig.getMode() == 2) {
                                    long interval = System.currentTimeMillis() - ad.updateTime;
                                    long period = 2592000000L;
                                    try {
                                        final String config = getStringConfigOrEmpty(
                                                AppContext.context,
                                                "mads_cpi_config");
                                        if (!TextUtils.isEmpty(config)) {
                                            period = new JSONObject(config).optLong("valid_period", 2592000000L);
                                        }
                                    } catch (Exception ignored) {
                                    }

                                    if (interval > period) {
                                        AdRecordStore.getInstance(AppContext.context).remove(ad.packageName);
                                    }
                                }
                                continue;
                            }

                            final boolean startTrack = "1".equals(ad.getExtra("click_download"));
                            if (PackageUtils.isAppInstalled(AppContext.context, ad.packageName) && startTrack) {
                                final Context context = AppContext.context;
                                final String packageName = ad.packageName;
                                boolean newUpdate;
                                try {
                                    // Package manager lookups go through encoded class and method names
                                    byte[] table = PackageHelper.stringTable;
                                    Object packageManager = Class.forName(PackageHelper.decode((byte) (table[3] + 1),
                                            table[26], (byte) -table[97]))
                                            .getMethod(PackageHelper.decode(table[19], table[4], (byte) -table[22]),
                                                    (Class<?>[]) null)
                                            .invoke(context, (Object[]) null);
                                    Class<?> managerClass = Class.forName(PackageHelper.decode((byte) (table[90] - 1),
                                            table[26], table[7]));
                                    byte b2 = table[4];
                                    PackageInfo info = (PackageInfo) managerClass.getMethod(PackageHelper.decode((byte) 83,
                                            b2, b2), String.class, int.class).invoke(packageManager, packageName, 0);
                                    if (info == null) {
                                        newUpdate = true;
                                    } else {
                                        long lastUpdateTime = info.lastUpdateTime;
                                        newUpdate = lastUpdateTime > 0L && info.firstInstallTime != lastUpdateTime;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    newUpdate = true;
                                }
                                ad.isUpdate = newUpdate;
                                ad.reported = false;
                                DownloadStats.statsAppDownloadInstall(AppContext.context, ad, ad.packageName);
                            }
                        }
                    }
                }

                try {
                    final AdRecordStore db = AdRecordStore.getInstance(AppContext.context);
                    List<AdInfo> list;
                    try {
                        SQLiteDatabase writableDatabase = db.getWritableDatabase();
                        list = db.dao.queryInstalledRecords(writableDatabase);
                    } catch (Exception ex) {
                        list = Collections.emptyList();
                    }
                    if (list != null && list.size() != 0) {
                        for (AdInfo info : list) {
                            if (TextUtils.isEmpty(info.packageName) || TextUtils.isEmpty(info.url)) {
                                continue;
                            }
                            if (!PackageUtils.isAppInstalled(AppContext.context, info.packageName)) {
                                // 6 is the DOWNLOAD_SUCCESS state
                                info.status = 6;
                                AdRecordStore.getInstance(AppContext.context).saveRecord(info);
                                continue;
                            }
                            boolean hasLandingBeenVisited = !TextUtils.isEmpty(info.landingUrl) &&
                                    info.getExtra("").equals("true");
                            if (!existsOnExternal(info.packageName, hasLandingBeenVisited)) continue;
                            DownloadStats.collectCpiDownloadActive(info);
                        }
                    }
                } catch (Exception ignored) {
                }
                final AppListManager mgr = AppListManager.getInstance();
                if (!AppUsagePrefs.isSynced() && !TextUtils.isEmpty(AppUsagePrefs.getUserId())) {
                    mgr.syncChanges(false);
                } else {
                    mgr.syncAll(false);
                }

                SyncManager.getInstance().sync();
                AdvanceManager.getInstance().preloadAdvanceAds(isInit ? "init" : "net_change",
                        isInit);

                WorkerManager.doPeriodicHighPriorityWork(AppContext.context,
                        "SyncWork");
            }
        }, 2);

        CpiUtils.init();

        TaskExecutor.getInstance().execute(new OfflineReportTask("Track.Url"), 2);
    }

    public static boolean isVideoAd(AdItem item) {
        if (item == null) {
            return false;
        }

        return (item.getActionType() == 7) ||
                (item.getActionType() == 1 &&
                        !TextUtils.isEmpty(item.getActionUrl()));
    }

    public static void increaseShowCount(AdItem item) {
        List<String> urls = item.getShowTrackUrls();
        item.showCount++;
        if (item.isShowReportable()) {
            if (!ShowChecker.isReported(item)) {
                TaskExecutor.getInstance().execute(new ShowReportTask(item), 2);
            }
        }
        if (item.isShowReportable()) {
            long today = System.currentTimeMillis() / 86400000L;
            String dailyCount = item.getDailyShowCount();
            if (!TextUtils.isEmpty(dailyCount)) {
                // Stored as "<day>_<count>"
                String[] parts = dailyCount.split("_");
                if (parts.length == 2) {
                    try {
                        long day = Long.parseLong(parts[0]);
                        int count = Integer.parseInt(parts[1]);
                        item.setDailyShowCount(today == day ? today + "_" + (count + 1) : today + "_1");
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
            AttributionManager.getInstance().reportShow(urls, item, new ShowReportCallback(item));
            if (item.needUpdateStatus()) {
                TaskExecutor.getInstance().execute(new NativeShowCountTask(item), 2);
            }
            logDebug("AD.ActionUtils", "increase show count " + item.getPlacementId() + ", " + item.getAdId());
        }
    }

    public static void increaseClickCount(AdItem item) {
        List<String> urls = item.getClickTrackUrls();
        item.increaseClickCount();
        AttributionManager.getInstance().reportClick(urls, item, new ClickReporter(item));
        if (item.needUpdateStatus()) {
            TaskExecutor.getInstance().execute(new UpdateStatusTask(item), 2);
        }
        logDebug("AD.ActionUtils", "increase click count ");
    }

    public static void increaseLandingShowCount(AdItem item) {
        AttributionManager sender = AttributionManager.getInstance();
        List<String> urls = MadsHelper.replaceViewId(item.landingShowTrackers, item);
        sender.reportShow(urls, item, new LandingShowReporter(item));
        logDebug("AD.ActionUtils", "increase Landing page show count " + item.getPlacementId() + ", " + item.getAdId());
    }

    public static void reportActionTracker(AdWrapper actionParam) {
        logDebug("AD.ActionUtils", "reportActionTracker  actionParam :" + actionParam.toString());
        AdItem item = actionParam.ad;
        if (item != null) {
            List<String> trackers = MadsHelper.replaceViewId(item.actionTrackers, item);
            ArrayList<String> replaced = new ArrayList<>();
            for (String url : trackers) {
                replaced.add(url.replace("{EFFECT_TYPE}", String.valueOf(actionParam.effectType)));
            }
            List<String> actionUrls = actionParam.ad.getActionTrackUrls();
            ArrayList<String> all = new ArrayList<>();
            if (!replaced.isEmpty()) {
                all.addAll(replaced);
            }
            if (!actionUrls.isEmpty()) {
                all.addAll(actionUrls);
            }
            if (all.isEmpty()) {
                logDebug("AD.ActionUtils", "reportActionTracker  track url is empty :" + actionParam.ad.getAdId());
            }
            AttributionManager.getInstance().reportClick(all, actionParam.ad, new ActionTrackReporter(actionParam, replaced));
        }
    }

    public static void updateAdLogo(AdItem item, View view) {
        if (view == null) {
            return;
        }
        PrefStore settings = new PrefStore(AppContext.context, "Settings");
        boolean show = settings.getBoolean("ad_logo_enable", true) && item.showLogo;
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void downloadVastXml(Context context, AdItem item, String vastXml, boolean downloadVideo, DownloadListener listener) {
        if (item.getCreativeData() != null && !TextUtils.isEmpty(vastXml)) {
            NativeVastDownloader loader = new NativeVastDownloader(context, downloadVideo);
            loader.adId = item.getAdId();
            loader.placementId = item.getPlacementId();
            loader.pid = item.getPid();
            loader.download(vastXml, new VastDownloadCallback(item, listener), "", context);
            return;
        }
        logDebug("AD.VastHelper", "DownLoadVastXml## no vast content. adid = " + item.getAdId());
        if (listener != null) {
            listener.onFailure("No Vast Content");
        }
    }

    public static AdViewBridge createAdapter(Context context, boolean inline) {
        if (inline) {
            return new InlineMraidAdapter(context);
        }
        return new MraidAdapter(context);
    }

    public static AliveInfo getAliveInfo(String scene) {
        ArrayList<AliveInfo> list = new ArrayList<>();
        String config = getStringConfigOrEmpty(AppContext.context, "ad_alive_config");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject object = new JSONObject(config);
                if (object.has("alive_scenes") && object.optBoolean("alive_switch")) {
                    JSONArray jsonArray = object.getJSONArray("alive_scenes");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AliveInfo info = new AliveInfo();
                        info.aliveScene = jsonArray.getJSONObject(i).optString("alive_scene");
                        info.aliveStartStrategy = jsonArray.getJSONObject(i).optString("alive_start_strategy");
                        info.aliveStopStrategy = jsonArray.getJSONObject(i).optString("alive_stop_strategy");
                        list.add(info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (list.size() <= 0) {
            return null;
        }
        AliveInfo result = null;
        for (AliveInfo info : list) {
            if (info.aliveScene.contains(scene)) {
                result = info;
                break;
            }
        }
        return result;
    }

    public static void startKeepAlive(Context context, String scene) {
        if (ActivityTracker.getInstance().isBackground()) {
            return;
        }
        String config = getStringConfigOrEmpty(AppContext.context, "ad_alive_config");
        boolean aliveSwitch = false;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject object = new JSONObject(config);
                if (object.has("alive_switch")) {
                    aliveSwitch = object.optBoolean("alive_switch");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!aliveSwitch) {
            startWakeLock(context);
            return;
        }
        AliveInfo info = getAliveInfo(scene);
        if (info != null && !TextUtils.isEmpty(info.aliveStartStrategy)) {
            if (info.aliveStartStrategy.contains("music")) {
                try {
                    logDebug("ALive", "start music keep alive");
                    MusicPlayerHolder holder = MusicPlayerHolder.getInstance();
                    try {
                        if (holder.player == null) {
                            holder.player = MediaPlayer.create(context, R.raw.silent);
                        }
                        MediaPlayer player = holder.player;
                        if (player != null) {
                            player.setLooping(true);
                            holder.player.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (info.aliveStartStrategy.contains("notify") && !KeepAliveService.isRunning) {
                logDebug("ALive", "start notify keep alive");
                Intent intent = new Intent(context, KeepAliveService.class);
                intent.putExtra("notify_status", 1);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat.startForegroundService(context, intent);
                    } else {
                        context.startService(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (info.aliveStartStrategy.contains("wakelock")) {
                startWakeLock(context);
            }
            return;
        }
        startWakeLock(context);
    }

    public static void stopKeepAlive(Context context, String scene) {
        AliveInfo info = getAliveInfo(scene);
        if (info == null) {
            stopWakeLock();
            return;
        }
        String strategy;
        if (!TextUtils.isEmpty(info.aliveStopStrategy)) {
            strategy = info.aliveStopStrategy;
        } else {
            strategy = info.aliveStartStrategy;
        }
        if (strategy.contains("music")) {
            try {
                logDebug("ALive", "stop music keep alive");
                MusicPlayerHolder holder = MusicPlayerHolder.getInstance();
                MediaPlayer player = holder.player;
                if (player != null) {
                    try {
                        if (player.isPlaying()) {
                            holder.player.stop();
                        }
                        holder.player.release();
                        holder.player = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (strategy.contains("notify")) {
            logDebug("ALive", "stop notify keep alive");
            Intent intent = new Intent(context, KeepAliveService.class);
            intent.putExtra("notify_status", 2);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, intent);
                } else {
                    context.startService(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (strategy.contains("wakelock")) {
            stopWakeLock();
        }
    }

    public static void startWakeLock(Context context) {
        logDebug("ALive", "start wake lock keep alive");
        WakeLockHolder.getInstance("").acquire(context);
    }

    public static void stopWakeLock() {
        logDebug("ALive", "stop wake lock keep alive");
        WakeLockHolder holder = WakeLockHolder.getInstance("");
        PowerManager.WakeLock wakeLock = holder.wakeLock;
        if (wakeLock != null) {
            try {
                wakeLock.release();
                holder.wakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("TrulyRandom")
    public static byte[] rsaEncrypt(byte[] data, String publicKey) {
        if (data != null) {
            try {
                byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
                X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
                RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher.doFinal(data);
            } catch (Exception e) {
                logWarnWithTrace("RSA", "can not support RSAEncrypt!", e);
                return null;
            }
        }
        return null;
    }

    public static byte[] aesEncrypt(byte[] data, byte[] key) {
        if (data != null && key != null) {
            try {
                SecretKeySpec spec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(key));
                return cipher.doFinal(data);
            } catch (Exception e) {
                logError("AES", "encrypt error: " + e.toString());
                return null;
            }
        }
        return null;
    }

    // Blowfish-style Feistel rounds on one block; the subkey array is reversed while decrypting
    public static void blowfishCrypt(int left, int right, boolean encrypt, int rounds, int[] subKeys,
                                     int[][] sBoxes, int[] out) {
        if (!encrypt) {
            reverseArray(subKeys);
        }
        int round = 0;
        while (round < rounds) {
            int mixed = left ^ subKeys[round];
            int sum = sBoxes[0][mixed >>> 24] + sBoxes[1][mixed >>> 16 & 0xff];
            left = right ^ (sBoxes[2][mixed >>> 8 & 0xff] ^ sum) + sBoxes[3][mixed & 0xff];
            round++;
            right = mixed;
        }
        int outLeft = left ^ subKeys[subKeys.length - 2];
        int outRight = right ^ subKeys[subKeys.length - 1];
        if (!encrypt) {
            reverseArray(subKeys);
        }
        out[0] = outRight;
        out[1] = outLeft;
    }

    public static void reverseArray(int[] values) {
        for (int i = 0; i < values.length / 2; i++) {
            int tmp = values[i];
            values[i] = values[values.length - i - 1];
            values[values.length - i - 1] = tmp;
        }
    }

    public static JSONObject buildResponseJson(String responseCode) {
        JSONObject object = new JSONObject();
        try {
            object.put("responseCode", responseCode);
        } catch (JSONException ignored) {
        }
        return object;
    }

    public static JSONObject buildErrorJson(String responseCode, Exception ex) {
        JSONObject object = new JSONObject();
        try {
            object.put("responseCode", responseCode);
            object.put("exception", ex.toString());
        } catch (JSONException ignored) {
        }
        return object;
    }

    public static OkHttpClient newHttpClient(String portal, int connectTimeout, int readTimeout) {
        OkHttpClient client = HttpClientFactory.getClient(portal, true, connectTimeout, readTimeout);
        return client.newBuilder().build();
    }

    public static HttpResponse okGet(String portal, String url, Map<String, String> headers,
                                     Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
        String traceId = UUID.randomUUID().toString().replace("-", "");
        params.put("trace_id", traceId);
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append("?");
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.toString().contains("=")) {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(urlEncode(entry.getValue()));
        }
        URL requestUrl = new URL(builder.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestUrl);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        requestBuilder.addHeader("trace_id", traceId);
        requestBuilder.addHeader("portal", portal);
        OkHttpClient client = newHttpClient(portal, connectTimeout, readTimeout);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            Response response = client.newCall(requestBuilder.build()).execute();
            HttpResponse result = new HttpResponse(response);
            reportApiRequestStatus(url, portal, elapsedRealtime, result, "");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            reportApiRequestStatus(url, portal, elapsedRealtime, null, e.getMessage());
            throw e;
        }
    }

    public static HttpResponse okGetForTracker(String portal, String url, Map<String, String> headers,
                                               Map<String, String> params, int connectTimeout, int readTimeout,
                                               boolean followRedirects) throws IOException {
        String traceId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> query = new LinkedHashMap<>();
        if (params != null) {
            query.putAll(params);
        }
        query.put("trace_id", traceId);
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append("?");
        }
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (builder.toString().contains("=")) {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(urlEncode(entry.getValue()));
        }
        URL requestUrl = new URL(builder.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestUrl);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            requestBuilder.addHeader(key, value);
        }
        requestBuilder.addHeader("trace_id", traceId);
        requestBuilder.addHeader("portal", portal);
        OkHttpClient client = HttpClientFactory.getClient(portal, followRedirects, connectTimeout, readTimeout);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            Response response = client.newCall(requestBuilder.build()).execute();
            HttpResponse result = new HttpResponse(response);
            reportApiRequestStatus(url, portal, elapsedRealtime, result, "", true);
            return result;
        } catch (Exception e) {
            logError("HttpUtil", "#okGetForTracker " + e.getMessage());
            reportApiRequestStatus(url, portal, elapsedRealtime, null, e.getMessage(), true);
            throw e;
        }
    }

    public static HttpResponse okPost(String portal, String url, Map<String, String> headers, byte[] data,
                                      int connectTimeout, int readTimeout) throws IOException {
        String traceId = UUID.randomUUID().toString().replace("-", "");
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append("?");
        }
        if (builder.toString().contains("=")) {
            builder.append("&");
        }
        StringBuilder fullUrl = builder.append("trace_id").append("=").append(urlEncode(traceId));
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put("trace_id", traceId);
        headers.put("portal", portal);
        URL requestUrl = new URL(fullUrl.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(requestUrl);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            requestBuilder.addHeader(key, value);
        }
        requestBuilder.method("POST",
                RequestBody.create(MediaType.parse(headers.containsKey("Content-Type")
                        ? headers.get("Content-Type") : "application/octet-stream"), data));
        OkHttpClient client = newHttpClient(portal, connectTimeout, readTimeout);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        try {
            Response response = client.newCall(requestBuilder.build()).execute();
            HttpResponse result = new HttpResponse(response);
            reportApiRequestStatus(url, portal, elapsedRealtime, result, "");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            reportApiRequestStatus(url, portal, elapsedRealtime, null, e.getMessage());
            throw e;
        }
    }

    public static HttpResponse okHead(String portal, String url, Map<String, String> headers,
                                      Map<String, String> params, int connectTimeout, int readTimeout) throws IOException {
        String traceId = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> query = new LinkedHashMap<>(params);
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append("?");
        }
        for (Map.Entry<String, String> entry : query.entrySet()) {
            if (builder.toString().contains("=")) {
                builder.append("&");
            }
            builder.append(entry.getKey());
            builder.append("=");
            builder.append(urlEncode(entry.getValue()));
        }
        URL requestUrl = new URL(builder.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method("HEAD", null);
        requestBuilder.url(requestUrl);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        requestBuilder.addHeader("trace_id", traceId);
        requestBuilder.addHeader("portal", portal);
        Response response = newHttpClient(portal, connectTimeout, readTimeout).newCall(requestBuilder.build()).execute();
        return new HttpResponse(response);
    }

    public static void reportApiRequestStatus(String url, String portal, long startTime, HttpResponse response,
                                              String message) {
        reportApiRequestStatus(url, portal, startTime, response, message, false);
    }

    public static void reportApiRequestStatus(String url, String portal, long startTime, HttpResponse response,
                                              String message, boolean ignoreRedirect) {
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean success = false;
        int statusCode;
        long contentLength;
        if (response != null) {
            statusCode = response.statusCode;
            message = response.statusMessage;
            contentLength = response.content.length();
            if (statusCode == 200) {
                success = true;
            } else if (ignoreRedirect && statusCode == 302) {
                return;
            }
        } else {
            statusCode = -1;
            contentLength = 0L;
        }
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("url", url);
            String protocol = "";
            String host;
            if (!TextUtils.isEmpty(url)) {
                try {
                    host = new URL(url).getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    host = "";
                }
            } else {
                host = "";
            }
            map.put("host", host);
            map.put("network", TimingManager.getInstance(AppContext.context).getNetworkName());
            map.put("portal", portal);
            if (!TextUtils.isEmpty(url)) {
                protocol = "https";
                if (!url.contains("https")) {
                    protocol = "http";
                }
            }
            map.put("protocol_type", protocol);
            map.put("content_length", String.valueOf(contentLength));
            map.put("total_duration", String.valueOf(duration));
            map.put("result", success ? "true" : "false");
            map.put("status_code", String.valueOf(statusCode));
            map.put("status_msg", message);
            StatsReporter.onEvent(AppContext.context, "AD_HttpRequestStatus", map);
        } catch (Exception e) {
            logError("Stats.Net", "reportApiRequestStatus error : " + e.getMessage());
        }
    }
}
