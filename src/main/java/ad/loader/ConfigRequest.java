/*
 * Fetches the SDK's remote configuration. buildRequestParams gathers app, device, locale and
 * location fields into JSON. fetchConfig wraps that JSON (encoded outside test mode), posts it
 * with up to three attempts and interprets the response's ret_code. Only ret_code 10000 yields a
 * result, the parsed JSON with the elapsed time added; the other outcomes return null, mostly
 * after reporting a pull result code and duration through AdDownloadHelper.
 */
package ad.loader;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import app.applist2.AdDownloadHelper;
import ad.cache.MadsHelper;
import app.callback.AdUtils;
import app.hash.Keys;
import app.net.HttpResponse;
import app.mads.MadsConfig;
import ad.util.AppContext;
import ad.util.AppInfoUtils;
import ad.util.AppUtils;
import ad.util.DeviceIdUtils;
import ad.util.ParamsUtil;
import app.loader.ad.AdMarker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest implements AdMarker {

    /**
     * A JSONException stops filling and returns the object built so far. When appId is empty, the
     * CLOUD_APPID manifest meta-data is used, falling back to the package name.
     */
    public static JSONObject buildRequestParams(Context context, String appId) {
        JSONObject jsonObject = new JSONObject();
        Resources resources = context.getResources();
        try {

            jsonObject.put("app_pkg", AppInfoUtils.getAppPackage(AppContext.context));
            jsonObject.put("app_id", TextUtils.isEmpty(appId) ? AppInfoUtils.getMetaData(context, "CLOUD_APPID", context.getPackageName()) : appId);
            jsonObject.put("app_ver", AppInfoUtils.getAppVersion(context));
            jsonObject.put("sdk_ver", "3.4.0");
            // Numeric counterpart of sdk_ver.
            jsonObject.put("sdk_ver_c", 340);
            String channel = AppInfoUtils.getChannel();
            jsonObject.put("channel", channel);
            jsonObject.put("config_version", CloudConfigManager.getConfigVersion());
            jsonObject.put("os_type", "android");
            jsonObject.put("os_ver", Build.VERSION.SDK_INT);
            jsonObject.put("screen_width", resources.getDisplayMetrics().widthPixels);
            jsonObject.put("screen_height", resources.getDisplayMetrics().heightPixels);
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("device_model", Build.MODEL);
            jsonObject.put("dpi", resources.getDisplayMetrics().densityDpi);
            jsonObject.put("country", resources.getConfiguration().locale.getCountry());
            jsonObject.put("timezone", DeviceIdUtils.getTimezone());
            jsonObject.put("lang", resources.getConfiguration().locale.getLanguage());
            jsonObject.put("ts", System.currentTimeMillis());
            jsonObject.put("is_ex", AppInfoUtils.isExternal(context));

            // The key is sent only when cached ads are enabled; otherwise it is absent rather than
            // 0.
            if (MadsConfig.isCacheAdEnabled(context)) {
                jsonObject.put("new_cache_request", 1);
            }
            // Shared base params from ParamsUtil and the location info are added after the fixed
            // fields.
            ParamsUtil.putBaseParams(context, jsonObject);
            jsonObject.put("geo", ParamsUtil.buildLocationInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private static final String TAG = "AD.ConfigRequest4SDK";

    /**
     * Blocks the calling thread for the whole exchange, including sleeps of up to about ten
     * seconds between attempts. Returns the parsed config on ret_code 10000 and null on every
     * other path.
     */
    public JSONObject fetchConfig(Context context, String appId) {

        long startTime = SystemClock.elapsedRealtime();
        // A configured "config" string overrides the endpoint; otherwise test mode picks the test
        // endpoint and all other builds use the production one.
        String host = MadsHelper.getConfigString("config", "");
        //先判断是否是测试模式，否则正式地址
        if (TextUtils.isEmpty(host)) {
            if (AppUtils.isTestMode(AppContext.context)) {
                host = "https://api-test.adconfig.example/san/config";
            } else {
                host = "https://api.adconfig.example/san/config?version=3";
            }
        }

        final String appIdLog = AppInfoUtils.getMetaData(context, "CLOUD_APPID", context.getPackageName());
        final String configLocal = "";

        Map<String, String> requestParams = new HashMap<>();

        JSONObject reqParams = new JSONObject();
        try {
            reqParams = buildRequestParams(context, "");
            // debug is 1 in test mode and 0 otherwise. With 0 the whole JSON is replaced by {"s":
            // encoded} from Keys.encode, and an empty encoding aborts with pull result 1000.
            int debugType = 0;
            if (AppUtils.isTestMode(AppContext.context)) {
                debugType = 1;
            }

            reqParams.put("debug", debugType);
            AdUtils.logDebug("AD.ConfigRequest4SDK", "createCloudReqBody postParams = " + reqParams.toString());
            if (debugType == 0) {
                String configEncrypted = Keys.encode(reqParams.toString());
                if (TextUtils.isEmpty(configEncrypted)) {
                    requestParams = null;
                } else {
                    reqParams = new JSONObject();
                    reqParams.put("s", configEncrypted);
                }
            }
        } catch (Exception e) {
            AdUtils.logDebug("AD.ConfigRequest4SDK", "error = " + e);
        }

        if (requestParams == null) {
            AdUtils.logDebug(TAG, appIdLog + "#request createCloudReqBody failed");
            AdDownloadHelper.statsPullResult(context, "1000", appId, SystemClock.elapsedRealtime() - startTime);
            return null;
        }
        requestParams.put("params", reqParams.toString());
        AdUtils.logDebug("AD.ConfigRequest4SDK", "createCloudReqBody encoded postParams = " + requestParams.toString());

        // requestParams only ever holds the "params" entry, so the body is just that JSON string
        // with no key or separator.
        StringBuilder reqBody = new StringBuilder();
        boolean isFirst = true;
        if (requestParams.size() > 0) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    reqBody.append("&");
                }
                String value = entry.getValue();
                reqBody.append(value);
            }
        }

        // Only IOException triggers a retry, and after each failure the thread sleeps a random 0
        // to 9999 ms. Three failures leave response null, which is reported as 1001.
        HttpResponse response = null;
        int retryCount = 0;
        while (retryCount < 3) {
            try {
                response = AdUtils.okPost("config", host, null, reqBody.toString().getBytes(), 30000, 30000);
                break;
            } catch (IOException e) {
                retryCount++;
                AdUtils.logError(TAG, "doRetryPost(): URL: " + host + ", Retry count:" + retryCount + " and exception:" + e.toString());
                try {
                    Thread.sleep(new Random(System.currentTimeMillis()).nextInt(10000));
                } catch (Exception e2) {
                }
            }
        }

        AdUtils.logDebug(TAG, appIdLog + "#getConfigsFromCloud host = " + host);
        AdUtils.logInfo(TAG, appIdLog + "#getConfigsFromCloud response = " + response);
        if (response == null) {
            AdUtils.logDebug(TAG, "#request getUrlResponse failed");
            //统计拉取耗时
            long duration = SystemClock.elapsedRealtime() - startTime;
            AdDownloadHelper.statsPullResult(context, "1001", appId, duration);
        } else {
            String retCode = "";
            long duration = SystemClock.elapsedRealtime() - startTime;
            // A non-200 status is reported as "1002_" plus the code, e.g. 503 becomes "1002_503".
            if (response.statusCode != 200) {
                AdUtils.logDebug(TAG, appIdLog + "#getConfigsFromCloud Get configs failed and status code = " + response.statusCode);
                retCode = "1002_" + response.statusCode;
            } else {
                String result = "";
                if (TextUtils.isEmpty(result)) {
                    result = response.content;
                }
                if (!TextUtils.isEmpty(configLocal)) {
                    AdUtils.logInfo(TAG, appIdLog + "#getConfigsFromCloud from local.");
                }
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing ret_code parses as 0. 10000 returns the JSON with the duration
                        // added; 10008 is reported and also stores the current time under
                        // cache_data_time; 10010 is reported as is; any other code is reported as
                        // 10007.
                        retCode = jsonObject.optInt("ret_code") + "";
                        duration = SystemClock.elapsedRealtime() - startTime;
                        AdUtils.logDebug(TAG, appIdLog + "#getConfigsFromCloud Get configs success and result = " + retCode);
                        if ("10000".equals(retCode)) {
                            jsonObject.put("duration", duration);
                            return jsonObject;
                        }
                        if ("10008".equals(retCode)) {
                            AdDownloadHelper.statsPullResult(context, "10008", appId, duration);
                            AdUtils.putConfig(context, "cache_data_time", System.currentTimeMillis() + "");
                        } else {
                            if ("10010".equals(retCode)) {
                                AdDownloadHelper.statsPullResult(context, "10010", appId, duration);
                            } else {
                                AdDownloadHelper.statsPullResult(context, "10007", appId, duration);
                            }
                        }
                        return null;
                    } catch (Exception e) {
                        AdUtils.logDebug(TAG, "Exception = " + e);
                        AdDownloadHelper.statsPullResult(context, "1004", appId, duration);
                        return null;
                    }
                } else {
                    AdUtils.logDebug(TAG, appIdLog + "#getConfigsFromCloud The json is empty.");
                    // An empty body is reported as 1003 by the shared report below.
                    retCode = "1003";
                }
            }
            // Shared report for the non-200 and empty-body cases; the success and parsed-code
            // paths return before reaching it.
            AdDownloadHelper.statsPullResult(context, retCode, appId, duration);
        }

        return null;
    }
}
