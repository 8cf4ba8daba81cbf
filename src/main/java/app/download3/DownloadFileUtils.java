package app.download3;

import android.text.TextUtils;

/**
 * File names of downloads.
 */
public class DownloadFileUtils {

    /** The last segment of a URL path, "" for none. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name;
    }
}
