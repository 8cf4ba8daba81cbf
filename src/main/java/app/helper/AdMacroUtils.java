package app.helper;

import android.net.Uri;
import android.text.TextUtils;

import ads.request.AdItem;

/** Facts about an ad's landing page. */
public class AdMacroUtils {

    /** Whether the ad lands on the Play Store (a market: link or a play.google.com page). */
    public static boolean isGpLanding(AdItem item) {
        String url = item == null ? null : item.getLandingUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost());
    }
}
