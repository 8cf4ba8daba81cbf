package app.track;

import android.text.TextUtils;

import org.json.JSONObject;

import ad.util.AppContext;
import app.callback.AdUtils;

/** The CPI settings of the cloud config ("mads_cpi_config"). */
public class CpiConfig {

    /** How installs are tracked; mode 2 drops records older than the config's valid period. */
    public static int getMode() {
        String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_cpi_config");
        if (TextUtils.isEmpty(config)) {
            return 1;
        }
        try {
            return new JSONObject(config).optInt("mode", 1);
        } catch (Exception e) {
            return 1;
        }
    }
}
