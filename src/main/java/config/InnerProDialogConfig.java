package config;

import ad.util.AppContext;
import app.config.ConfigUtils;

/** Whether the in-app install popup may show: the cloud config "inner_pro_dialog" set to "true". */
public class InnerProDialogConfig {

    public static boolean isEnabled() {
        return "true".equals(ConfigUtils.getCloudConfig(AppContext.context, "inner_pro_dialog"));
    }
}
