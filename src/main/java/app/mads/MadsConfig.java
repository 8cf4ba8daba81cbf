/*
 * Reads ad settings from JSON strings in the app's string config, chiefly "ad_advance_info",
 * "mads_config" and "full_ad_config", and returns a typed value for each. Every getter fetches and
 * parses its string afresh. It falls back to a fixed default when the string is empty, the key is
 * absent or parsing fails. checkFunctionEnabled weighs elapsed hours against a per-key interval.
 * getOfflinePosIds merges a priority list with time ranges from ArithState into ordered position
 * ids.
 */
package app.mads;

import android.content.Context;
import android.text.TextUtils;

import app.ads.device.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ad.util.ArithState;
import ad.util.AppContext;
import timing.ServerClock;
import app.callback.AdUtils;

import app.util.MathUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MadsConfig {

    public static int sLastStatus = -1;

    /**
     * Returns true only when "ad_advance_info" parses and holds a true "cache_ad_enable". Parse
     * errors are swallowed without logging and give false.
     */
    public static boolean isCacheAdEnabled(Context context) {
        String source = AdUtils.getStringConfigOrEmpty(context, "ad_advance_info");
        try {
            if (!TextUtils.isEmpty(source)) {
                JSONObject object = new JSONObject(source);
                if (object.has("cache_ad_enable")) {
                    return object.optBoolean("cache_ad_enable", false);
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Gives 100 when "mads_config" is empty, lacks "impression_min_time" or fails to parse. A
     * present but non-numeric value makes getInt throw, which is logged and also ends in 100.
     */
    public static int getImpressionMinTimeViewed() {
        String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");

        if (TextUtils.isEmpty(source)) {
            return 100;
        }

        try {
            JSONObject jsonObject = new JSONObject(source);
            if (jsonObject.has("impression_min_time")) {
                return jsonObject.getInt("impression_min_time");
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getImpressionMinTimeViewed "), "MadsConfig");
        }
        return 100;
    }

    /**
     * Checks a position-specific count first, then a general one. For position 3 it returns
     * "ad_count_3" if present, else "ad_count", else 1. A non-numeric "ad_count_3" throws and
     * returns 1 without trying "ad_count".
     */
    public static int getAdLoadCount(int position) {
        String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_advance_info");
        if (TextUtils.isEmpty(source)) {
            return 1;
        }

        try {
            JSONObject jsonObject = new JSONObject(source);

            if (jsonObject.has("ad_count_" + position)) {
                return jsonObject.getInt("ad_count_" + position);
            }

            return jsonObject.optInt("ad_count", 1);
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getAdLoadCnt "), "MadsConfig");
            return 1;
        }
    }

    /**
     * "glide_timeout_download" defaults to 30000 when the config is empty, the key is missing or
     * not an int, or the JSON is malformed.
     */
    public static int getDownloadImagesTimeout() {
        String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (TextUtils.isEmpty(source)) {
            return 30000;
        }

        try {
            JSONObject jsonObject = new JSONObject(source);
            return jsonObject.optInt("glide_timeout_download", 30000);
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getDownloadImagesTimeout "), "MadsConfig");
            return 30000;
        }
    }

    /**
     * Unlike getAdLoadCount, there is no general fallback key. Only "ad_offline_count_<position>"
     * is read, and anything else gives 1.
     */
    public static int getOfflineAdCount(int position) {
        String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_advance_info");
        if (TextUtils.isEmpty(source)) {
            return 1;
        }

        try {
            JSONObject jsonObject = new JSONObject(source);

            if (jsonObject.has("ad_offline_count_" + position)) {
                return jsonObject.getInt("ad_offline_count_" + position);
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getOfflineAdCount "), "MadsConfig");
        }
        return 1;
    }

    /**
     * The -1 default never reaches the check, because the flag always replaces it. True sets the
     * interval to 0 and false sets it to Integer.MAX_VALUE, unless this key's own "interval" entry
     * overrides either.
     */
    public static boolean isFunctionEnabledWithFlag(String key, boolean flag) {
        return checkFunctionEnabled(key, -1, flag);
    }

    /**
     * With interval 0 and no flag, the feature is on at once unless the config gives this key a
     * positive "interval".
     */
    public static boolean isFunctionEnabled(String key) {
        return checkFunctionEnabled(key, 0, null);
    }

    /**
     * Returns -1 when "full_ad_config" is empty, has no "skip_point" or cannot be parsed.
     */
    public static int getFullAdSkipPoint() {
        try {
            String jsonConfig = AdUtils.getStringConfigOrEmpty(AppContext.context, "full_ad_config");
            if (TextUtils.isEmpty(jsonConfig)) {
                return -1;
            }
            JSONObject jsonObject = new JSONObject(jsonConfig);
            return jsonObject.optInt("skip_point", -1);
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Reads "close_point" from the same source as getFullAdSkipPoint and falls back to 0 in every
     * failure case.
     */
    public static int getFullAdClosePoint() {
        try {
            int closePoint = 0;
            String jsonConfig = AdUtils.getStringConfigOrEmpty(AppContext.context, "full_ad_config");
            if (!TextUtils.isEmpty(jsonConfig)) {
                JSONObject jsonObject = new JSONObject(jsonConfig);
                closePoint = jsonObject.optInt("close_point", 0);
            }
            return closePoint;
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * Starts from defaultMaxCheckHour and the install time. forceCheckResult may replace the hour
     * count, and the JSON object under key may replace it again with its "interval". The result is
     * true when the count is 0 or less, or when more than that many hours have passed. Example: an
     * install 50 hours ago with interval 48 gives 50h > 48h, so true; with interval 72 it gives
     * false.
     */
    public static boolean checkFunctionEnabled(String key, int defaultMaxCheckHour, Boolean forceCheckResult) {
        String jsonConfig = AdUtils.getStringConfig(AppContext.context, "", "");
        int maxCheckHour = defaultMaxCheckHour;
        long realCheckTime = DeviceUtils.getInstallTime(AppContext.context);

        if (forceCheckResult != null) {
            if (forceCheckResult) { // is Enabled
                maxCheckHour = 0;
            } else { // is disabled
                maxCheckHour = Integer.MAX_VALUE;
            }
        }

        if (!TextUtils.isEmpty(jsonConfig)) {
            try {
                JSONObject result = new JSONObject(jsonConfig);
                boolean sdkUpdate = result.optBoolean("update");
                JSONObject functionObject = result.optJSONObject(key);
                if (functionObject != null) { // per-function settings override the defaults
                    maxCheckHour = functionObject.optInt("interval", maxCheckHour);
                    // The per-function "update" defaults to the top-level one. When it is false,
                    // elapsed time is measured from "sdk_init_time" instead of install time. A
                    // missing value reads as -1, making the elapsed time roughly the whole current
                    // epoch time.
                    boolean functionUpdate = functionObject.optBoolean("update", sdkUpdate);
                    if (!functionUpdate) {
                        realCheckTime = AdUtils.getLongConfig(AppContext.context, "sdk_init_time", -1L);
                    }
                }
            } catch (Exception e) {
                // A parse failure keeps the interval and reference time set before parsing, so the
                // flag-derived values still apply.
                AdUtils.logError("MadsConfig", "#isFunctionEnable" + e.getMessage());
            }
        }

        if (maxCheckHour <= 0) {
            return true;
        }

        long passTime = System.currentTimeMillis() - realCheckTime;
        return passTime > TimeUnit.HOURS.toMillis(maxCheckHour);
    }

    /**
     * Reads "advance_read_timeout", with 30000 for an empty config, a missing key or bad JSON; the
     * three timeout getters below follow the same pattern.
     */
    public static int getAdvanceReadTimeout() {
        try {
            String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            if (TextUtils.isEmpty(source)) {
                return 30000;
            }

            JSONObject jsonObject = new JSONObject(source);
            if (jsonObject.has("advance_read_timeout")) {
                return jsonObject.optInt("advance_read_timeout", 30000);
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getAdvanceReadTimeout "), "MadsConfig");
        }
        return 30000;
    }

    public static int getAdvanceConnectTimeout() {
        try {
            String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            if (TextUtils.isEmpty(source)) {
                return 30000;
            }

            JSONObject jsonObject = new JSONObject(source);
            if (jsonObject.has("advance_connect_timeout")) {
                return jsonObject.optInt("advance_connect_timeout", 30000);
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getAdvanceConnectTimeout "), "MadsConfig");
        }
        return 30000;
    }

    /**
     * The plain read and connect timeouts fall back to 15000 instead of 30000.
     */
    public static int getReadTimeout() {
        try {
            String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            if (TextUtils.isEmpty(source)) {
                return 15 * 1000;
            }

            JSONObject jsonObject = new JSONObject(source);
            if (jsonObject.has("read_timeout")) {
                return jsonObject.optInt("read_timeout", 15 * 1000);
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getReadTimeout "), "MadsConfig");
        }
        return 15 * 1000;
    }

    public static int getConnectTimeout() {
        try {
            String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            if (TextUtils.isEmpty(source)) {
                return 15 * 1000;
            }

            JSONObject jsonObject = new JSONObject(source);
            if (jsonObject.has("connect_timeout")) {
                return jsonObject.optInt("connect_timeout", 15 * 1000);
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getConnectTimeout "), "MadsConfig");
        }
        return 15 * 1000;
    }

    public static int getMadsRetryDelay() {
        String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (TextUtils.isEmpty(source)) {
            return 10 * 1000;
        }

        try {
            JSONObject jsonObject = new JSONObject(source);
            return jsonObject.optInt("retry_delay", 10 * 1000);
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getMadsRetryDelay "), "MadsConfig");
            return 10 * 1000;
        }
    }

    /**
     * Reads the general "ad_offline_count", defaulting to 5, not 1 as in the per-position
     * getOfflineAdCount.
     */
    public static int getOfflineAdLoadCount() {
        String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_advance_info");
        if (TextUtils.isEmpty(source)) {
            return 5;
        }

        try {
            JSONObject jsonObject = new JSONObject(source);
            if (jsonObject.has("ad_offline_count")) {
                return jsonObject.getInt("ad_offline_count");
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getOfflineAdLoadCnt "), "MadsConfig");
        }
        return 5;
    }


    /**
     * Off unless a parsed "mads_config" sets "allow_stats_mads_preload" true.
     */
    public static boolean isAllowMadsPreloadStats() {
        try {
            String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            if (!TextUtils.isEmpty(source)) {
                JSONObject jsonObject = new JSONObject(source);
                return jsonObject.optBoolean("allow_stats_mads_preload", false);
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#isAllowMadsPreloadStats "), "MadsConfig");
        }
        return false;
    }

    /**
     * Defaults to true when the config is empty, the key is absent or parsing fails. A present key
     * that optBoolean cannot read as a boolean gives false.
     */
    public static boolean isFilterPosIds() {
        String offlineAdvanceInfo = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_advance_info");
        if (TextUtils.isEmpty(offlineAdvanceInfo)) {
            return true;
        }

        try {
            JSONObject object = new JSONObject(offlineAdvanceInfo);
            if (object.has("is_filter_posids")) {
                return object.optBoolean("is_filter_posids");
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#isFilterPosIds "), "MadsConfig");
        }
        return true;
    }

    /**
     * Returns ids of offline positions whose time range holds the current server time, with ids
     * from the priority list moved to the front in that list's order. Example: priority [7, 3] and
     * active ids met as 3, 5, 7 give posIds [3, 7] and orderedPosIds [5]. retainAll keeps [7, 3],
     * so the result is [7, 3, 5].
     */
    public static List<String> getOfflinePosIds() {
        List<String> orderedPosIds = new ArrayList<>();

        List<String> highPriorityPosIds = new ArrayList<>();
        String offlineAdvanceInfo;

        try {
            offlineAdvanceInfo = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_advance_info");
            if (!TextUtils.isEmpty(offlineAdvanceInfo)) {
                JSONObject object = new JSONObject(offlineAdvanceInfo);
                JSONArray offlinePriorityArray;
                // The offline-specific priority list wins when present as an array; otherwise
                // "priority_adids" is used. An exception midway keeps the ids already added.
                if (object.has("priority_adids_offline_ads")
                        && (offlinePriorityArray = object.optJSONArray("priority_adids_offline_ads")) != null) {
                    for (int i = 0; i < offlinePriorityArray.length(); i++) {
                        highPriorityPosIds.add(offlinePriorityArray.getString(i));
                    }
                } else {
                    JSONArray jsonArray = object.optJSONArray("priority_adids");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            highPriorityPosIds.add(jsonArray.getString(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getHighPriorityPosIds "), "MadsConfig");
        }

        List<String> posIds = new ArrayList<>();
        try {
            // Range data comes from ArithState, not the string config. An empty value returns an
            // empty list even when priority ids exist.
            offlineAdvanceInfo = ArithState.getOfflineAds();
            if (TextUtils.isEmpty(offlineAdvanceInfo)) {
                return orderedPosIds;
            }

            JSONObject object = new JSONObject(offlineAdvanceInfo);
            if (object.has("offline_ads")) {
                // The value is fetched as a string and parsed again as an array. An entry lacking
                // "pos_id" or "ranges" throws, which skips it and all later entries but keeps
                // those already collected.
                String string = object.getString("offline_ads");

                JSONArray jsonArray = new JSONArray(string);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject posIdJO = jsonArray.getJSONObject(i);
                    long posId = posIdJO.getLong("pos_id");
                    JSONArray rangesJA = posIdJO.getJSONArray("ranges");
                    for (int j = 0; j < rangesJA.length(); j++) {
                        JSONObject rangeJO = rangesJA.getJSONObject(j);

                        long launch;
                        // A range gives its start as "launch" or, failing that, "start"; a range
                        // with neither throws.
                        if (rangeJO.has("launch")) {
                            launch = rangeJO.getLong("launch");
                        } else {
                            launch = rangeJO.getLong("start");
                        }

                        long end = rangeJO.getLong("end");

                        // Adjusted milliseconds are divided by 1000, so launch and end are
                        // compared as seconds. Both bounds are exclusive, and a launch of -1 never
                        // matches.
                        long currentTime = ServerClock.getInstance().getAdjustedTime() / 1000;

                        if (launch != -1 && currentTime > launch && currentTime < end) {
                            // active high-priority ids are collected apart and put in front later
                            if (highPriorityPosIds.contains(String.valueOf(posId))) {
                                posIds.add(String.valueOf(posId));
                            } else {
                                orderedPosIds.add(String.valueOf(posId));
                            }
                            // Only the first matching range counts, so a position is added once
                            // even if several ranges are active.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MathUtils.logException(e, new StringBuilder("#getOfflinePosIdsConfig "), "MadsConfig");
        }

        if (!posIds.isEmpty()) {
            AdUtils.logDebug("MadsConfig", "need load highPriorityPosIds : " + Arrays.toString(posIds.toArray()));
            // retainAll narrows the priority list to active ids while keeping its order, which is
            // why active priority ids were gathered apart.
            highPriorityPosIds.retainAll(posIds);
            orderedPosIds.addAll(0, highPriorityPosIds);
        }

        AdUtils.logDebug("MadsConfig", "offline postIds sort  : " + Arrays.toString(orderedPosIds.toArray()));
        return orderedPosIds;
    }

    /**
     * Returns false unless "mads_config" parses and sets "gzip_request" true; parse errors are not
     * logged.
     */
    public static boolean isGzipRequest() {
        try {
            String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            if (TextUtils.isEmpty(source)) {
                return false;
            }

            JSONObject jsonObject = new JSONObject(source);
            return jsonObject.optBoolean("gzip_request", false);
        } catch (Exception e) {
            return false;
        }
    }
}
