/*
 * Parses one ad place's throttling rules from a JSON object: minimum load and show intervals,
 * daily and hourly load and show caps, and per-network spot rules nested under "s". fromJson
 * returns null when the pid is empty. A missing interval reads as 0 and a missing cap as
 * Integer.MAX_VALUE, so an absent key means no limit. toString prints the field values only when
 * the debug flag is "1" and logging is enabled.
 */
package app.ad2;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ad.cache.MadsHelper;
import app.callback.AdUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdControlConfig {
    // ad place id
    public String pid;
    // place配置一个最小的加载间隔
    public long placeLoadingInterval;
    // place配置一个最小的展示间隔
    public long placeShowingInterval;
    // place配置一天最大的加载次数
    public int placeDailyLoadCount;
    // place配置一小时最大的加载次数
    public int placeHourlyLoadCount;
    // place配置一天最大的展示次数
    public int placeDailyShowingCount;
    // place配置一小时最大的展示次数
    public int placeHourlyShowingCount;
    /**
     * Spot rules keyed by network id; fromJson replaces this map with a freshly built one.
     */
    public Map<String, SpotControlConfig> spotControlMap = new HashMap<>();

    public static AdControlConfig fromJson(JSONObject obj) {
        AdControlConfig config = new AdControlConfig();
        config.pid = obj.optString("pid");
        // Callers must handle null here; a config without a place id is never built.
        if (TextUtils.isEmpty(config.pid)) {
            return null;
        }
        config.placeLoadingInterval = obj.optLong("p_p_l", 0);
        config.placeShowingInterval = obj.optLong("p_p_s", 0);
        // Integer.MAX_VALUE as the default makes an omitted cap effectively unlimited, while an
        // explicit 0 would allow no loads.
        config.placeDailyLoadCount = obj.optInt("p_c_l_d", Integer.MAX_VALUE);
        config.placeHourlyLoadCount = obj.optInt("p_c_l_h", Integer.MAX_VALUE);
        config.placeDailyShowingCount = obj.optInt("p_c_s_d", Integer.MAX_VALUE);
        config.placeHourlyShowingCount = obj.optInt("p_c_s_h", Integer.MAX_VALUE);
        HashMap<String, SpotControlConfig> controlMap = new HashMap<>();
        try {
            // If "s" is absent or not an array this throws, and the config is still returned with
            // an empty spot map.
            JSONArray array = obj.getJSONArray("s");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (item != null) {
                    String netId = item.optString("n_id");
                    if (!TextUtils.isEmpty(netId)) {
                        SpotControlConfig spotConfig = new SpotControlConfig(netId);
                        spotConfig.spotLoadingInterval = item.optLong("s_p_l", 0);
                        spotConfig.spotShowingInterval = item.optLong("s_p_s", 0);
                        spotConfig.spotDailyLoadCount = item.optInt("s_c_l_d", Integer.MAX_VALUE);
                        spotConfig.spotHourlyLoadCount = item.optInt("s_c_l_h", Integer.MAX_VALUE);
                        spotConfig.spotDailyShowingCount = item.optInt("s_c_s_d", Integer.MAX_VALUE);
                        spotConfig.spotHourlyShowingCount = item.optInt("s_c_s_h", Integer.MAX_VALUE);
                        // A repeated n_id overwrites the earlier entry, so the last spot with that
                        // id wins.
                        controlMap.put(netId, spotConfig);
                    }
                }
            }
        } catch (JSONException e) {
            // a missing or malformed spot list leaves the parsed entries as they are
        }
        config.spotControlMap = controlMap;
        return config;
    }


    @Override
    public String toString() {
        // Both checks must pass; otherwise Object's default text (class name and hash) is returned
        // instead of the limits.
        boolean shouldLog = TextUtils.equals(MadsHelper.debugFlag, "1") && AdUtils.isLogEnabled();
        if (!shouldLog) {
            return super.toString();
        }
        return "AdControlConfig{" +
                "pid='" + pid + '\'' +
                ", placeLoadingInterval=" + placeLoadingInterval +
                ", placeShowingInterval=" + placeShowingInterval +
                ", placeDailyLoadCount=" + placeDailyLoadCount +
                ", placeHourlyLoadCount=" + placeHourlyLoadCount +
                ", placeDailyShowingCount=" + placeDailyShowingCount +
                ", placeHourlyShowingCount=" + placeHourlyShowingCount +
                ", spotControlMap=" + spotControlMap.toString() +
                '}';
    }

    /**
     * Limits for one ad network inside a place. The constructor sets only networkId, so an
     * instance built outside fromJson has zero intervals and zero caps.
     */
    public static class SpotControlConfig {
        public final String networkId;
        public long spotLoadingInterval;
        public long spotShowingInterval;
        public int spotDailyLoadCount;
        public int spotHourlyLoadCount;
        public int spotDailyShowingCount;
        public int spotHourlyShowingCount;

        public SpotControlConfig(String netId) {
            this.networkId = netId;
        }

        @Override
        public String toString() {
            // Prints unconditionally, unlike the outer toString, but is only reached through it
            // when logging is on.
            return "{" +
                    "networkId='" + networkId + '\'' +
                    ", spotLoadingInterval=" + spotLoadingInterval +
                    ", spotShowingInterval=" + spotShowingInterval +
                    ", spotDailyLoadCount=" + spotDailyLoadCount +
                    ", spotHourlyLoadCount=" + spotHourlyLoadCount +
                    ", spotDailyShowingCount=" + spotDailyShowingCount +
                    ", spotHourlyShowingCount=" + spotHourlyShowingCount +
                    '}';
        }
    }
}
