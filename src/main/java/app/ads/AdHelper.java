package app.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import ad.util.PrefStore;
import app.ads.core.ImageLoader;
import app.callback.AdUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdHelper {

    /**
     * An empty or null url hides the view and never reaches the loader; any other url makes it
     * visible again before loading.
     */
    public static void loadAdImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImage(context, url, imageView, 0, null);
    }

    /**
     * Collects every "adcolony" identity from all layers into one comma-separated list, for
     * example "z1,z2", stored under "adcolony_ad_ids".
     */
    public static void saveAdColonyIds(Context context, JSONObject content) {
        StringBuilder sb = new StringBuilder("");
        try {
            JSONArray layers = content.optJSONArray("layer_config");
            if (layers == null) {
                // Without "layer_config" nothing is written, so any stored list stays as it was.
                return;
            }
            for (int index = 0; index < layers.length(); index++) {
                JSONObject layer = layers.getJSONObject(index);
                JSONArray groups = layer.optJSONArray("network_config");
                if (groups == null) {
                    continue;
                }
                for (int indexGroup = 0; indexGroup < groups.length(); indexGroup++) {
                    JSONObject adPlacement = groups.getJSONObject(indexGroup);
                    boolean equals = TextUtils.equals("adcolony", adPlacement.optString("name"));
                    if (!equals) {
                        continue;
                    }
                    String zoneId = adPlacement.optString("identity");
                    String division = "";
                    // The comma goes only between ids, never before the first one.
                    if (!TextUtils.isEmpty(sb)) {
                        division = ",";
                    }
                    sb.append(division).append(zoneId);
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends the scan, but the ids gathered before it are still logged and
            // stored.
            e.printStackTrace();
        }

        AdUtils.logDebug("AdColonyZoneIdsHelper", "#saveAllAdColonyIds:" + sb.toString());
        new PrefStore(context, "Settings").putString("adcolony_ad_ids", sb.toString(), true);
    }
}
