package app.bridge;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.action2.JsCallback;
import ads.request.AdItem;

/**
 * What the pre-registration ("reserve") support asks of the SDK.
 */
public class ReserveSupport {

    public interface Provider {
        int getRetryLimit();

        boolean isAllowed(String packageName, String md5);

        void clearCache();

        boolean tryShow(Context context, AdItem adItem, boolean autoReserve, String position);

        boolean hasCachedAd(String cid, String md5, String pkg);

        JSONArray getConfigArray();

        void saveConfig(JSONArray jsonArray);

        void handleCallback(JSONObject msg, String adTag, JsCallback callback);
    }
}
