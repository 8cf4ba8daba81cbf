package ad.config;

import android.text.TextUtils;

import ad.util.AppContext;
import app.callback.AdUtils;

import org.json.JSONObject;

/**
 * How an installed app's activation is recorded: mode 1 hands it to the record store after a
 * delay (ms); any other mode marks the record active at once.
 */
public class ActiveConfig {

    public static int getActiveMode() {
        return readInt("active_mode", 0);
    }

    public static int getActiveDelay() {
        return readInt("active_delay", 0);
    }

    static int readInt(String key, int def) {
        String source = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (TextUtils.isEmpty(source)) {
            return def;
        }
        try {
            return new JSONObject(source).optInt(key, def);
        } catch (Exception e) {
            return def;
        }
    }
}
