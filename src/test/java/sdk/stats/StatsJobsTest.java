/*
 * Runs the stats pipeline against a local StatsServer. Events sent through MadsStats or
 * StatsHelper are stored in StatsDatabase, held until upload time, posted to the server and
 * deleted only after a successful upload. setUp resets every singleton the pipeline keeps, swaps
 * the SDK settings store for an in-memory map, and points the stats host at a newly started
 * server. tearDown destroys the StatsManager and clears its singletons before stopping the server.
 * Uploads happen on other threads, so tests poll with waitUntil instead of asserting right away.
 */
package sdk.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import ad.sanstats.SanStatsManager;
import ad.util.AppContext;
import ad.util.KeyValueStore;
import ad.util.PrefStore;
import ads.request.AdItem;
import ads.stats.MadsStats;
import app.ads2.WdrReceiver;
import app.callback.AdUtils;
import app.info.EventCounter;
import app.settings.StatsDatabase;
import app.stats.StatsHelper;
import events.AcState;
import standin.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {
    /**
     * Backs CONFIG. Being static, it outlives each test until reset clears it.
     */
    public static final Map<String, String> config = new HashMap<>();
    Context context;
    StatsServer server;

    /** The cloud config the SDK reads, kept in memory. */
    static final KeyValueStore CONFIG = new KeyValueStore() {
        public boolean contains(Context c, String key) { return config.containsKey(key); }
        public String getString(Context c, String key, String def) { return config.getOrDefault(key, def); }
        // getInt, getLong and getBoolean fall back to the default only when the key is absent. A
        // present value that is not a number makes getInt and getLong throw NumberFormatException
        // rather than return the default.
        public int getInt(Context c, String key, int def) { return config.containsKey(key) ? Integer.parseInt(config.get(key)) : def; }
        public boolean getBoolean(Context c, String key, boolean def) { return config.containsKey(key) ? Boolean.parseBoolean(config.get(key)) : def; }
        public long getLong(Context c, String key, long def) { return config.containsKey(key) ? Long.parseLong(config.get(key)) : def; }
        public void putString(Context c, String key, String value) { config.put(key, value); }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // reset runs before the server starts, so pointStatsHostAt writes into a config that was
        // just cleared.
        reset(context);
        server = StatsServer.start();
        pointStatsHostAt(server);
    }

    @After
    public void tearDown() {
        // destroy is called on the running manager before its singleton field is cleared.
        StatsManager.getInstance().destroy();
        // tests after this one get a running manager of their own
        StatsProviderRegistry.instance = null;
        StatsManager.instance = null;
        server.stop();
    }

    public static void reset(Context context) {
        AppContext.context = context;
        config.clear();
        AdUtils.settingsStore = CONFIG;
        StatsProviderRegistry.instance = null;
        StatsManager.instance = null;
        // The database, AcState and the event id counter are reset as well. Stored events and ids
        // from an earlier test therefore do not carry over, and AcState starts disabled.
        StatsDatabase.instance = null;
        AcState.instance = null;
        AcState.enabled = Boolean.FALSE;
        EventCounter.nextId = 0;
    }

    /**
     * Rewrites the whole cloud config entry with only adcs_domain in it. Calling it again after a
     * server restart replaces the earlier host.
     */
    public static void pointStatsHostAt(StatsServer server) throws Exception {
        // the stats host is the cloud config's "adcs_domain"
        config.put("", new JSONObject().put("adcs_domain", server.domain()).toString());
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 20 seconds and fails with "timed out" once the deadline
        // passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(50);
        }
    }

    /** The params of the first stored event of that name whose params hold that value. */
    static JSONObject find(List<JSONObject> events, String name, String key, String value) {
        // Returns null when no event matches, which is what the waitUntil conditions check for.
        for (JSONObject event : named(events, name)) {
            JSONObject params = event.optJSONObject("params");
            if (params != null && value.equals(params.optString(key))) return params;
        }
        return null;
    }

    public static List<JSONObject> stored() throws Exception {
        // loadBatch is asked for 1000 events. The result groups events under headers, and the
        // loops flatten each header's events array into one list.
        JSONObject batch = StatsDatabase.getInstance().loadBatch(1000);
        List<JSONObject> events = new java.util.ArrayList<>();
        JSONArray headers = batch.getJSONArray("headers");
        for (int i = 0; i < headers.length(); i++) {
            JSONArray list = headers.getJSONObject(i).getJSONArray("events");
            for (int j = 0; j < list.length(); j++) events.add(list.getJSONObject(j));
        }
        return events;
    }

    /** Events wait for the default interval after an upload just now instead of going out one by one. */
    public static void holdUploads() {
        // An empty ad_san_stats_config and a default interval of Integer.MAX_VALUE are counted
        // from a last upload time of now. The timed upload therefore never comes due during a
        // test, and events stay stored until something forces an upload.
        config.put("ad_san_stats_config", "{}");
        config.put("def_upload_interval", String.valueOf(Integer.MAX_VALUE));
        new PrefStore(RuntimeEnvironment.getApplication(), "san_stats_settings").putLong("last_upload_time", System.currentTimeMillis());
    }

    /** The stored events of that name (each upload also records its own AD_HttpRequestStatus event). */
    public static List<JSONObject> named(List<JSONObject> events, String name) {
        List<JSONObject> list = new java.util.ArrayList<>();
        for (JSONObject event : events) {
            if (name.equals(event.optString("name"))) list.add(event);
        }
        return list;
    }

    static HashMap<String, String> params(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    @Test
    public void loadShowAndClickEachRecordTheirEventWithKeys() throws Exception {
        holdUploads();
        // creative_id c71 here and placement 1899 below are the values this test's events are
        // picked out by.
        AdItem item = new AdItem(new JSONObject("{\"id\":\"7\",\"ad_id\":\"7\",\"pos_id\":\"1802\","
                + "\"creative_id\":\"c71\",\"request_id\":\"r1\"}"));
        // Parameters come back stored as strings, for instance the 120 passed here reads back as
        // "120".
        MadsStats.reportLoadResult(true, "1899", "", "mads", true, 0, "ok", "network", 120, "-2");
        MadsStats.reportShow(item);
        MadsStats.reportClick(1, 2, item, "card", 30);

        // found by their own values: ads loaded by tests before may still record events of their own
        waitUntil(() -> find(stored(), "Mads_LoadResult", "placement_id", "1899") != null
                && find(stored(), "Mads_Show", "creative_id", "c71") != null
                && find(stored(), "Mads_Click", "creative_id", "c71") != null);
        JSONObject load = find(stored(), "Mads_LoadResult", "placement_id", "1899");
        assertEquals("true", load.getString("has_fill"));
        assertEquals("120", load.getString("duration"));
        assertEquals("network", load.getString("portal"));
        assertEquals("-1", load.getString("al_utl"));
        JSONObject show = find(stored(), "Mads_Show", "creative_id", "c71");
        assertTrue(show.has("gp_version"));
        assertTrue(show.has("exfo"));
        JSONObject click = find(stored(), "Mads_Click", "creative_id", "c71");
        // reportClick's first two arguments, 1 and 2, come back as result and trig.
        assertEquals("1", click.getString("result"));
        assertEquals("2", click.getString("trig"));
        assertEquals("card", click.getString("sourcetype"));
        // the pipeline adds the network and sdk mode to every event
        assertEquals("gp", click.getString("sdk_mode"));
        assertTrue(click.has("network"));
    }

    @Test
    public void quittingUploadsTheBatchAndRemovesItOnlyAfterSuccess() throws Exception {
        holdUploads();
        // Sends placement ids 180, 181 and 182. With uploads held, they stay in the database and
        // the server has received nothing so far.
        for (int i = 0; i < 3; i++) {
            StatsHelper.sendEvent(context, "Mads_Show", params("placement_id", "18" + i));
        }
        waitUntil(() -> named(stored(), "Mads_Show").size() == 3);
        assertTrue(server.uploads.isEmpty());

        // onAppQuit on the first registered provider forces the upload despite the held interval.
        StatsProviderRegistry.getInstance().providers.get(0).onAppQuit();

        waitUntil(() -> named(server.events(), "Mads_Show").size() == 3);
        // in the order recorded (an upload goes on while events remain, so one left by a test
        // before may follow in an upload of its own)
        assertEquals("18" + 2, named(server.events(), "Mads_Show").get(2).getJSONObject("params").getString("placement_id"));
        // Index 2 above holds 182, the last one sent, because the batch keeps recording order.
        // Only once the server has them do the events leave the database.
        waitUntil(() -> named(stored(), "Mads_Show").isEmpty());
    }

    @Test
    public void aFailedUploadKeepsTheEventsForTheNextTry() throws Exception {
        holdUploads();
        // With the server stopped, the forced upload fails. The policy's lastResult then counts
        // one failure, and the event stays stored.
        server.stop();
        StatsHelper.sendEvent(context, "Mads_Click", params("placement_id", "1821"));
        waitUntil(() -> named(stored(), "Mads_Click").size() == 1);
        StatsProviderRegistry.getInstance().providers.get(0).onAppQuit();
        // The manager is read after onAppQuit, because the failure shows up in its policy's
        // lastResult.
        SanStatsManager manager = StatsManager.getInstance().sanManager;

        waitUntil(() -> manager.policy.lastResult.failedCount == 1);
        assertEquals(1, named(stored(), "Mads_Click").size());

        // the host is back: the retry after the failure takes the kept event
        server = StatsServer.start();
        // Only the config changes and no second quit is triggered. The retry that follows the
        // failure has to read the restarted server's domain and send the kept event.
        pointStatsHostAt(server);
        waitUntil(() -> named(server.events(), "Mads_Click").size() == 1);
        waitUntil(() -> named(stored(), "Mads_Click").isEmpty());
    }

    @Test
    public void debugReceiverAcCheckWritesTheSelfCheckFile() throws Exception {
        WdrReceiver receiver = new WdrReceiver(context);
        // The exe extra "ac_on" sets AcState.enabled. No holdUploads is made in this test, so the
        // AD_StartLoad event can reach the server.
        receiver.onReceive(context, new Intent().putExtra("exe", "ac_on"));
        assertEquals(Boolean.TRUE, AcState.enabled);
        StatsHelper.sendEvent(context, "AD_StartLoad", params("pid", "1802"));
        waitUntil(() -> named(server.events(), "AD_StartLoad").size() == 1);

        // "ac_check" writes the self_checker file in the app's files directory. It holds sections
        // in the order et, pid, rid, sid, each a name line followed by a JSON array, so the wait
        // is for the last one, sid.
        receiver.onReceive(context, new Intent().putExtra("exe", "ac_check"));

        File file = new File(context.getFilesDir(), "self_checker");
        waitUntil(() -> file.exists() && new String(Files.readAllBytes(file.toPath())).contains("sid\n["));
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text.startsWith("et\n["));
        assertTrue(text.indexOf("pid\n[") < text.indexOf("rid\n[") && text.indexOf("rid\n[") < text.indexOf("sid\n["));
    }
}
