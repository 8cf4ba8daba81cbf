/*
 * Reads an ad's CPI settings from a JSON payload that is Base64 URL-safe encoded inside a query
 * parameter of known tracking URLs. CpiLinkParser builds one shared list of URL-prefix and
 * parameter-name pairs when the class loads: two built-in pairs plus any from the "mads_config"
 * string config. fromUrls checks each URL against those pairs and passes the decoded text to the
 * CpiParams constructor. That constructor counts the result as valid only when its "params" array
 * holds an entry with id 100.
 */
package ads.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import app.callback.AdUtils;
import ad.util.AppContext;
import app.util.MathUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpiParams {

    public String sourceId;

    public String posId;

    public String subPlatform;

    /**
     * The entry of "params" whose id is 100.
     */
    public JSONObject matchedParam;

    /**
     * Becomes true only when matchedParam is set to an id-100 entry. It stays false on empty
     * input, a parse error or no match.
     */
    public boolean valid = false;

    public CpiParams(String rawParam) {
        try {
            if (TextUtils.isEmpty(rawParam)) {
                return;
            }
            JSONObject cpiParam = new JSONObject(rawParam);
            sourceId = cpiParam.optString("");
            posId = cpiParam.optString("pos_id");
            subPlatform = cpiParam.optString("sub_pf");
            JSONArray params = cpiParam.optJSONArray("params");
            // If the "params" array is missing, params is null, so the length call throws and the
            // catch leaves valid false. The first id-100 entry wins and later entries are not
            // read.
            for (int i = 0; i < params.length(); i++) {
                JSONObject item = params.getJSONObject(i);
                int paramId = item.optInt("", -1);
                if (paramId == 100) {
                    matchedParam = item;
                    valid = true;
                    return;
                }
            }
        } catch (Exception e) {
            valid = false;
            e.printStackTrace();
        }
    }

    public static class CpiLinkParser {

        public static final List<Pair<String, String>> hostKeyPairs = new ArrayList<>();

        static {
            hostKeyPairs.add(new Pair<>("http://test.cpi-host.example/ping/cpi", "log"));
            hostKeyPairs.add(new Pair<>("http://cpi-host.example/ping/cpi", "log"));

            // Additional host/key pairs come from the "mads_config" entry
            List<Pair<String, String>> dynamicConfProviders = new ArrayList<>();
            try {
                String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
                if (!TextUtils.isEmpty(config)) {
                    JSONArray keyArray = new JSONObject(config).optJSONArray("cpi_param_keys");
                    if (keyArray != null) {
                        for (int i = 0; i < keyArray.length(); i++) {
                            JSONObject item = keyArray.getJSONObject(i);
                            String host = item.optString("host");
                            String key = item.optString("key");
                            dynamicConfProviders.add(new Pair<>(host, key));
                        }
                    }
                }
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("#getCPIParamKeyArray "), "MadsConfig");
            }
            // This runs after the try, so pairs read before a malformed config entry threw are
            // still kept.
            hostKeyPairs.addAll(dynamicConfProviders);
        }


        public static CpiParams fromUrls(List<String> activityUrls) {
            CpiParams result = null;
            iteratingUrls:
            for (String activityUrl : activityUrls) {
                Uri realUrl = Uri.parse(activityUrl);
                for (int i = 0; i < hostKeyPairs.size(); i++) {
                    try {
                        Pair<String, String> extractKey = hostKeyPairs.get(i);
                        String host = realUrl.getHost();
                        String hostWithScheme = realUrl.getScheme() + "://" + host + realUrl.getPath();
                        if (extractKey.first.equalsIgnoreCase(hostWithScheme)) {
                            String keyParam = extractKey.second;
                            String encoded = realUrl.getQueryParameter(keyParam);
                            if (!TextUtils.isEmpty(encoded)) {
                                String raw = new String(Base64.decode(encoded.getBytes(), Base64.URL_SAFE));
                                CpiParams params = new CpiParams(raw);
                                boolean valid = params.valid && params.matchedParam != null;
                                if (valid) {
                                    result = params;
                                    // Stops at the first URL, in list order, whose payload parses
                                    // to a valid result. An exception for one pair only skips that
                                    // pair.
                                    break iteratingUrls;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // ignored
                    }
                }
            }
            if (result != null) {
                boolean valid = result.valid && result.matchedParam != null;
                if (valid) {
                    return result;
                }
            }
            // Reached when the list is empty or no URL matched with a valid payload.
            return null;
        }
    }
}
