package ads.download;

import ad.util.AppContext;

/**
 * CPI (app install) tracking at the SDK's start: the APKs the browser downloads for ads are
 * watched for from then on.
 */
public class CpiUtils {

    public static boolean started;

    public static synchronized void init() {
        if (started || AppContext.context == null) {
            return;
        }
        started = true;
        ApkObserverRegistry.getInstance().watchDownloads(AppContext.context);
    }
}
