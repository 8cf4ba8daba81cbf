package app.offline;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ad.util.AppContext;
import ads.request.AdItem;
import app.callback.AdUtils;

/**
 * What an ad click does without network, by the "offline_cdn_net_dialog" config: whether an app
 * download shows the no-network guide, which ads may not use the browsers, and opening an ad's
 * page inside the app.
 */
public class OfflineJumpHelper {

    public static final String CONFIG = "offline_cdn_net_dialog";

    private static final OfflineJumpHelper INSTANCE = new OfflineJumpHelper();

    public static OfflineJumpHelper getInstance() {
        return INSTANCE;
    }

    private static JSONObject config() {
        try {
            String value = AdUtils.getStringConfigOrEmpty(AppContext.context, CONFIG);
            return TextUtils.isEmpty(value) ? new JSONObject() : new JSONObject(value);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** An offline app download shows the no-network guide ("is_show_gp_dialog", on by default). */
    public static boolean isShowGpDialog() {
        return config().optBoolean("is_show_gp_dialog", true);
    }

    /** Ids of ads that may not open the external browser (browser) or the inner one (!browser). */
    public static List<String> getDisabledIds(boolean browser) {
        List<String> ids = new ArrayList<>();
        JSONArray array = config().optJSONArray(browser ? "disable_browser_ids" : "disable_inner_browser_ids");
        for (int i = 0; array != null && i < array.length(); i++) {
            ids.add(array.optString(i));
        }
        return ids;
    }

    /** Opens the ad's page in the app: its landing page when it has one, else its URL in the ad browser. */
    public boolean openInApp(Context context, AdItem item, boolean offline, String source) {
        AdUtils.logDebug("AD.OfflineJump", "openInApp " + item.getAdId() + " offline " + offline + " from " + source);
        if (!TextUtils.isEmpty(item.getLandingPage())) {
            return AdUtils.startLandingPage(item, -1, -1);
        }
        String url = TextUtils.isEmpty(item.getLandingUrl()) ? item.getUrl() : item.getLandingUrl();
        return AdUtils.startAdBrowser(url, item, source);
    }
}
