package sdk.stats;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.sanstats.EventTask;
import ad.sanstats.SanStatsManager;
import ad.sanstats.UploadPolicy;
import ad.util.AppContext;
import ad.util.AppInfoUtils;
import app.callback.AdUtils;
import app.info.AppInfoHolder;
import app.info.Event;
import app.info.EventCounter;
import app.settings.StatsDatabase;
import timing.NetworkInfo;

public class StatsManager {
    public SanStatsManager sanManager;
    public static StatsManager instance;

    public StatsManager() {
        AdUtils.cacheStartTime = System.currentTimeMillis();
        AdUtils.cacheExpiryTime = SystemClock.elapsedRealtime();
    }

    public void recordEvent(String eventName, String label, long value, Map<String, String> paramsMap) {
        ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            Pair<String, String> param = new Pair<String, String>(key, val);
            params.add(param);
        }
        addDefaultParams(params, paramsMap);

        if (!TextUtils.isEmpty(label)) {
            // 清除非法字符(换行符和\001)
            label = label.replaceAll("[\\n\u0001]", " ");
        }

        ArrayList<Pair<String, String>> cleanParams = new ArrayList<Pair<String, String>>();
        for (Pair<String, String> param : params) {
            String cleanParamValue;
            if (!TextUtils.isEmpty(param.second)) {
                cleanParamValue = param.second.replaceAll("[\\n\u0001]", " ");
            } else {
                cleanParamValue = param.second;
            }

            Pair<String, String> cleanParam = new Pair<String, String>(param.first, cleanParamValue);
            cleanParams.add(cleanParam);
        }

        SanStatsManager sanManager = this.sanManager;
        Event event;
        synchronized (AppInfoHolder.class) {
            Event.PageType category = Event.PageType.Custom;
            long timestamp = SystemClock.elapsedRealtime() - AdUtils.cacheExpiryTime + AdUtils.cacheStartTime;
            if (AdUtils.isLogEnabled()) {
                AdUtils.assertTrue(EventCounter.nextId >= 0L);
            }
            // take the next sequential event id
            long eventId;
            synchronized (EventCounter.class) {
                eventId = EventCounter.nextId++;
            }
            event = new Event(null, eventId, category, timestamp, eventName, label, value, cleanParams);
        }
        if (event.pageType == Event.PageType.UnhandledException) {
            sanManager.recordEvent(event);
            sanManager.doDispatch(UploadPolicy.Trigger.UNHANDLE_EXCEPTION_EVENT, "add_event");
        } else {
            sanManager.executor.submit(new EventTask(sanManager, event));
        }
    }

    public final void destroy() {
        SanStatsManager sanManager = this.sanManager;
        if (sanManager != null) {
            AdUtils.logVerbose("AD.SanStats.Manager", "san stats manager will be destroyed!");
            sanManager.executor.shutdownNow();
            sanManager.continueExecutor.shutdownNow();
            Context context = sanManager.context;
            if (context != null) {
                context.unregisterReceiver(sanManager.connectivityReceiver);
            }
            synchronized (StatsDatabase.class) {
                SQLiteOpenHelper helper = StatsDatabase.instance;
                if (helper != null) {
                    helper.close();
                }
            }
        }
    }

    @Override
    public synchronized void finalize() {
        destroy();
        try {
            super.finalize();
        } catch (Throwable t) {
            // ignored
        }
    }

    public final void addDefaultParams(List<Pair<String, String>> params, Map<String, String> realParams) {
        // add network type param
        if (realParams == null || !realParams.containsKey("network")) {
            String network_type = NetworkInfo.getCurrent(AppContext.context).typeName;
            params.add(new Pair<String, String>("network", network_type));
        }

        String market_portal = null;
        if (realParams == null || !realParams.containsKey("app_portal")) {
            if (market_portal != null && !TextUtils.isEmpty(market_portal)) {
                throw null;
            }
        }

        if (realParams != null) {
            realParams.containsKey("app_times");
        }

        // add sdk_mode: "gp" or "channel"
        if (realParams == null || !realParams.containsKey("sdk_mode")) {
            String sdk_mode = "gp";
            String spMode = AppInfoUtils.getMetaData(AppContext.context, "com.brivatix.Mode", "gp");
            if (!TextUtils.equals("gp",spMode)) {
                sdk_mode = "channel";
            }
            params.add(new Pair<String, String>("sdk_mode", sdk_mode));
        }
    }

    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }
}
