/*
 * Keeps a fixed table from query ids to lists of ad ids and, on each request, picks the next id
 * from that query's list in rotation. A per-query counter in requestCounts records how many ids
 * have been handed out. buildForceRequest wraps the chosen id in a JSON object with a one-element
 * aids array and pos_id 0. The instance is a lazily created singleton, and id selection is
 * synchronized, so concurrent requests advance the counter one at a time.
 */
package app.ads.task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.MathUtils;

public class ForceAdIdManager {
    public static ForceAdIdManager instance;
    public final Map<String, List<Integer>> adIds = new HashMap<>();
    public final Map<String, Integer> requestCounts = new HashMap<>();

    public ForceAdIdManager() {
        adIds.put("1131", new ArrayList<Integer>(Arrays.asList(4943)));
        adIds.put("1130", new ArrayList<Integer>(Arrays.asList(4943)));
        adIds.put("1133", new ArrayList<Integer>(Arrays.asList(4946, 4945, 4937, 4956)));
        adIds.put("1132", new ArrayList<Integer>(Arrays.asList(4939, 4938)));
        adIds.put("1152", new ArrayList<>(Arrays.asList(4980, 4981, 4982)));
    }

    // rotates through the configured ids for the given key on each request
    private synchronized int getForceAdId(String queryId) {
        try {
            // An unknown query id gets an empty list and yields 0 without touching requestCounts.
            List<Integer> ids = adIds.containsKey(queryId) ? adIds.get(queryId) : new ArrayList<Integer>();
            if (ids.isEmpty()) return 0;
            int total = ids.size();
            if (!requestCounts.containsKey(queryId)) requestCounts.put(queryId, 0);
            // The id is picked by count modulo list size: for "1133", with four ids, calls one to
            // five return 4946, 4945, 4937, 4956 and then 4946 again.
            int count = requestCounts.get(queryId);
            requestCounts.put(queryId, count + 1);
            return ids.get(count % total);
        } catch (Exception e) {
            // Any exception is logged, and the method falls back to 0.
            MathUtils.logException(e, MathUtils.newBuilder("getForceAdId error : "), "ForceRequestManager");
        }
        return 0;
    }

    /**
     * A query id with no configured ids still produces a request, with aids holding 0.
     */
    public JSONObject buildForceRequest(String queryId) throws JSONException {
        int forceAdId = getForceAdId(queryId);
        JSONObject req = new JSONObject();
        JSONArray aids = new JSONArray();
        aids.put(forceAdId);
        req.put("aids", aids);
        req.put("pos_id", 0);
        return req;
    }

    public static ForceAdIdManager getInstance() {
        // Created lazily; the second null check under the class lock stops two first callers from
        // both constructing it.
        if (instance == null) {
            synchronized (ForceAdIdManager.class) {
                if (instance == null) {
                    instance = new ForceAdIdManager();
                }
            }
        }
        return instance;
    }
}
