/*
 * Receives diagnostic broadcasts and applies them for a limited time. onReceive writes the
 * intent's extras into the "puppy" preferences, stamps "ts" with the current time, runs any preset
 * event commands, then calls refresh with sync on. refresh reads those preferences back and, while
 * fewer than expiredHours have passed since "ts", sets log levels, a forced ad id, a mock location
 * and a debug flag, and queues a cloud sync when asked to. expiredHours is static and shared by
 * every instance.
 */
package app.ads2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import ad.loader.CloudConfigManager;
import ad.loader.CloudSyncTask;
import app.valvabex.EventClearTask;
import app.valvabex.EventResetTask;
import app.callback.AdUtils;
import app.geo.CountryCode;
import app.ads.task.ForceAdIdManager;
import ad.cache.MadsHelper;
import ad.util.AppUtils;
import ad.util.PrefStore;
import events.AcState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * wdr推送监听器
 */
public class WdrReceiver extends BroadcastReceiver {
    /**
     * Starts at 0 until read from the "e" preference or a broadcast. At 0 the window is 0 ms, so
     * refresh returns early.
     */
    public static int expiredHours;

    public WdrReceiver(Context ctx) {
        super();
        PrefStore cache = new PrefStore(ctx, "puppy");
        // Uses the current static value as the default, so a missing preference keeps whatever was
        // set earlier in the process.
        expiredHours = cache.getInt("e", expiredHours);
        refresh(ctx, false);
    }

    public final void refresh(Context ctx, boolean sync) {
        PrefStore cache = new PrefStore(ctx, "puppy");
        long expiredMills = TimeUnit.HOURS.toMillis(expiredHours);
        long expired = System.currentTimeMillis() - cache.getLong("ts", 0L);
        long ts = cache.getLong("ts", 0L);
        Log.i("Adm.wdr", "refresh diffTimeMills = " + expired + " expiredHours = " + expiredHours + " lastWdrTs = " + ts + " now = " + System.currentTimeMillis());
        // 调整下广告诊断参数
        if (expired >= expiredMills) {
            return;
        }
        int level = cache.getInt("l", 0);
        // Any level of 1 or more sets logLevel 2; level 0 or a negative level sets 10.
        AdUtils.logLevel = level >= 1 ? 2 : 10;
        // Levels 0 and 1 turn off both switches; 2, 10 and 11 enable one or both of them; other
        // values leave them as they are.
        switch (level) {
            case 1:
            case 0: {
                AppUtils.setLevelTwoEnabled(ctx, false);
                AppUtils.setLevelTenEnabled(ctx, false);
                break;
            }
            case 2:
                AppUtils.setLevelTwoEnabled(ctx, true);
                AppUtils.setLevelTenEnabled(ctx, false);
                break;
            case 10:
                AppUtils.setLevelTwoEnabled(ctx, false);
                AppUtils.setLevelTenEnabled(ctx, true);
                break;
            case 11:
                AppUtils.setLevelTwoEnabled(ctx, true);
                AppUtils.setLevelTenEnabled(ctx, true);
                break;
            default:
                break;
        }
        // sale 格式: <key>_<id>
        String saleCode = cache.getString("sale", "");
        if (!TextUtils.isEmpty(saleCode) && AppUtils.canApplySale(ctx)) {
            try {
                // A code such as "abc_12" becomes {"abc": [12]} and replaces every forced id. A
                // code with no underscore, or with a non-numeric id, throws; the exception is
                // caught and logged.
                String[] xs = saleCode.split("_");
                Map<String, List<Integer>> saleMap = new HashMap<>();
                saleMap.put(xs[0], new ArrayList<Integer>(Collections.singletonList(Integer.parseInt(xs[1]))));
                ForceAdIdManager manager = ForceAdIdManager.getInstance();
                manager.adIds.clear();
                manager.adIds.putAll(saleMap);
            } catch (Exception e) {
                Log.i("Adm.wdr", "sale error:" + e);
            }
        }
        // 非自测状态需要清理sale值
        if (level == 0) {
            // This runs after the sale has been applied, so at level 0 a stored sale takes effect
            // only once.
            cache.putString("sale", "", true);
        }
        // 模拟GPS定位数据
        String test = cache.getString("loc", "");
        if (!TextUtils.isEmpty(test)) {
            // The literal "NUL" sets the mock location to 0, 0; any other value is matched
            // case-insensitively against the country codes.
            if (TextUtils.equals(test, "NUL")) {
                AdUtils.setMockLocation(0.0, 0.0);
            } else {
                CountryCode country = null;
                if (!TextUtils.isEmpty(test)) {
                    for (CountryCode candidate : CountryCode.values()) {
                        if (candidate.code.equalsIgnoreCase(test)) {
                            country = candidate;
                            break;
                        }
                    }
                }
                if (country == null) {
                    Log.w("SAN", "countryCode not found, pls use #setTestLocation(double lat, double lng)");
                } else {
                    AdUtils.setMockLocation(country.latitude, country.longitude);
                }
            }
        }
        // 动态调整level值
        String levelSet = cache.getString("ls", "");
        if (!TextUtils.isEmpty(levelSet)) {
            MadsHelper.debugFlag = levelSet;
        }
        // 同步cloud config
        if (sync) {
            CloudConfigManager manager = CloudConfigManager.getInstance();
            // The sync is handed to the task executor rather than run on the receiver's thread.
            TaskExecutor.getInstance().execute(new CloudSyncTask(manager, "Cloud.sync", "PUPPY", true), 2);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Adm.wdr", String.valueOf(intent.getExtras()));
        // 记录lastWdrTs&expired
        PrefStore cache = new PrefStore(context, "puppy");
        if (intent.hasExtra("expired")) {
            // Updates the shared static value at once, so the refresh at the end of this call
            // already uses it.
            expiredHours = intent.getIntExtra("expired", expiredHours);
            cache.putInt("e", expiredHours);
        }
        if (intent.hasExtra("level")) {
            cache.putInt("l", intent.getIntExtra("level", 0));
        }
        if (intent.hasExtra("sale")) {
            cache.putString("sale", intent.getStringExtra("sale"), true);
        }

        // cache mock location
        if (intent.hasExtra("loc")) {
            cache.putString("loc", intent.getStringExtra("loc"), true);
        }
        // 重载level值
        if (intent.hasExtra("level_s")) {
            cache.putString("ls", intent.getStringExtra("level_s"), true);
        }
        // update ts
        cache.putLong("ts", System.currentTimeMillis());
        // 执行预设事件
        if (intent.hasExtra("exe")) {
            String exe = intent.getStringExtra("exe");
            if (!TextUtils.isEmpty(exe)) {
                // These are substring tests, so one "exe" value can trigger several actions; if
                // both ac_on and ac_off appear, ac_off wins because it runs second.
                if (exe.contains("ac_on")) {
                    AcState.enabled = Boolean.TRUE;
                }
                if (exe.contains("ac_off")) {
                    AcState.enabled = Boolean.FALSE;
                }
                if (exe.contains("ac_clear")) {
                    TaskExecutor.getInstance().execute(new EventClearTask(context), 2);
                }
                if (exe.contains("ac_check")) {
                    BackgroundTask eventTask = new EventResetTask(context);
                    // On the main thread the reset task is queued; on any other thread it runs
                    // inline.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        TaskExecutor.getInstance().execute(eventTask, 2);
                    } else {
                        eventTask.run();
                    }
                }
            }
        }
        // Runs after the new values and "ts" have been stored, so the settings take effect
        // straight away while expiredHours is above 0.
        refresh(context, true);
    }
}
