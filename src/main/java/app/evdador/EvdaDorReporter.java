package app.evdador;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ad.util.AppContext;
import ads.request.AdItem;
import app.stats.StatsHelper;

/**
 * Reports where a click on an ad with the attribution flag ("evdador") landed: the page or store
 * link the click ended on.
 */
public class EvdaDorReporter {

    public static void reportLanding(AdItem ad, String landingUrl) {
        if (ad == null || ad.getEvdaDor() == null || ad.getEvdaDor().f == 0 || TextUtils.isEmpty(landingUrl)) {
            return;
        }
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("ad_id", ad.getAdId());
        map.put("placement_id", ad.getPlacementId());
        map.put("creative_id", ad.getCreativeId());
        map.put("flag", String.valueOf(ad.getEvdaDor().f));
        map.put("landing_url", landingUrl);
        StatsHelper.sendEvent(AppContext.context, "Mads_EvdaDorLanding", map);
    }
}
