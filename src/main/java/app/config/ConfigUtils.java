package app.config;

import android.content.Context;

import app.callback.AdUtils;

/** The cloud config values the download code reads. */
public class ConfigUtils {

    public static String getCloudConfig(Context context, String key) {
        return AdUtils.getStringConfigOrEmpty(context, key);
    }

    /** Paused and failed app downloads go on by themselves unless "auto_resume_download" is "false". */
    public static boolean isAutoResumeAllowed(Context context) {
        return !"false".equals(getCloudConfig(context, "auto_resume_download"));
    }
}
