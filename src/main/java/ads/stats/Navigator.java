package ads.stats;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ad.util.AppContext;
import ads.download.CpiItem;
import app.stats.StatsHelper;

/**
 * Reports what became of the "open" promotion of an installed app (from its notification or its
 * screen): the result, with the extras the steps put on the item.
 */
public class Navigator {
    static final String[] EXTRAS = {"source_key", "lock_screen", "is_background"};

    public static void reportResult(CpiItem item, String result) {
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("pkg", item == null ? null : item.packageName);
        map.put("result", result);
        for (String key : EXTRAS) {
            String value = item == null ? null : item.getExtra(key);
            if (value != null) {
                map.put(key, value);
            }
        }
        StatsHelper.sendEvent(AppContext.context, "Pro_ActiveResult", map);
    }
}
