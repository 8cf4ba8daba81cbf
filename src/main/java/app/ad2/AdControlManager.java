/*
 * Holds a process-wide singleton that loads ad control configs from the "AD_C" string config and
 * builds date-based key prefixes for load and show counters kept in a PrefStore named "ad_c".
 * getInstance creates the instance once under a class lock and refreshes the prefixes on every
 * call. updateCacheKeys reads the clock at most once per ten minutes and rebuilds the prefixes
 * only when the day string changes, so keys built from one day's prefixes never match the next
 * day's.
 */
package app.ad2;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import ad.util.PrefStore;
import ad.cache.MadsHelper;
import app.callback.AdUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdControlManager {
    public static volatile AdControlManager instance;
    /**
     * Keyed by pid; a later entry with the same pid replaces the earlier one.
     */
    public Map<String, AdControlConfig> controlConfigs;

    public Map<String, Long> counters;
    public PrefStore store;
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat hourFormat;

    //上一次判断缓存 key 的时间点
    public long lastCheckTime = 0;
    //当前日期  是用于区分缓存的数据
    public String currentDate;
    public String dataPrefix;
    public String lpCachePrefix;
    public String lsCachePrefix;
    public String spCachePrefix;
    public String ssCachePrefix;

    public void loadControllerConfig(Context context) {
        String content = AdUtils.getStringConfigOrEmpty(context, "AD_C");
        try {
            // Empty config leaves the map empty; a JSON error partway stops the loop but keeps
            // configs already added.
            if (TextUtils.isEmpty(content)) return;
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject adItem = array.getJSONObject(i);
                if (adItem != null) {
                    AdControlConfig controlConfig = AdControlConfig.fromJson(adItem);
                    // Logged before the null check, so entries without a pid appear as null in the
                    // log.
                    MadsHelper.logDebug("AC.Recorder", "#parseControllerConfig " + controlConfig);
                    if (controlConfig != null) {
                        controlConfigs.put(controlConfig.pid, controlConfig);
                    }
                }
            }
        } catch (JSONException ignored) {
        }

    }

    /**
     * Formats must exist before updateCacheKeys, and controlConfigs before loadControllerConfig,
     * or these calls would hit null fields.
     */
    public AdControlManager(Context context) {
        this.store = new PrefStore(context, "ad_c");
        this.counters = new HashMap<>();
        this.controlConfigs = new ConcurrentHashMap<>();
        // Locale.US keeps the formatted digits in ASCII whatever the device locale.
        this.dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        this.hourFormat = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        updateCacheKeys();
        loadControllerConfig(context);
    }

    public static AdControlManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdControlManager.class) {
                if (instance == null) {
                    instance = new AdControlManager(context);
                }
            }
        }
        // Runs on every call; the ten-minute gate keeps it cheap.
        instance.updateCacheKeys();
        return instance;
    }

    public final synchronized void updateCacheKeys() {
        //10分钟 更新一次缓存
        long intervalTime = TimeUnit.MINUTES.toMillis(10);
        // lastCheckTime starts at 0, so the first call always passes this gate.
        if (System.currentTimeMillis() - lastCheckTime < intervalTime) return;
        lastCheckTime = System.currentTimeMillis();

        //获取当前日期 每天更新一次缓存的key
        String date = dayFormat.format(new Date(System.currentTimeMillis()));
        // Between day changes this returns early; after one, for day string D the load-place
        // prefix becomes "DATA-" + D + "-LP_C_".
        if (TextUtils.equals(currentDate, date)) return;
        currentDate = date;

        dataPrefix = "DATA-" + currentDate;
        lpCachePrefix = dataPrefix + "-LP_C_"; // load place count
        lsCachePrefix = dataPrefix + "-LS_C_"; // load spot count
        spCachePrefix = dataPrefix + "-SP_C_"; // show place count
        ssCachePrefix = dataPrefix + "-SS_C_"; // show spot count
    }
}
