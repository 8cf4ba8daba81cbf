/*
 * Background task that walks a list of pairs whose first element is an AdItem and preloads each
 * preloadable ad: first all its URLs, then the ad itself and its resources, plus the VAST XML for
 * app-install ads.
 */
package app.ads.task;

import android.text.TextUtils;
import android.util.Pair;

import ads.request.AdItem;
import ad.cache.MadsHelper;
import app.callback.AdUtils;
import ad.util.AppContext;
import ad.util.SourceDownloadUtils;
import app.util.MathUtils;
import app.ads.core.BackgroundTask;

import java.util.List;

import org.json.JSONObject;

public final class DashSupportTask extends BackgroundTask {
    public final List pairs;

    @Override
    public void doWork() {
        for (Pair entry : (List<Pair>) pairs) {
            AdItem ad = (AdItem) entry.first;
            if (ad == null || !ad.isPreloadable()) {
                continue;
            }

            SourceDownloadUtils.preloadAllUrls(ad);
            // The mads_config string is read again for each ad; an empty or unparseable config, or
            // one without ad_support_dash, leaves DASH support on, and parse errors are only
            // logged.
            String adsConfig = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            boolean supportDash = true;

            if (!TextUtils.isEmpty(adsConfig)) {
                try {
                    supportDash = new JSONObject(adsConfig)
                            .optBoolean("ad_support_dash", true);
                } catch (Exception e) {
                    MathUtils.logWarn(e, MathUtils.newBuilder("#getDashSupport "), "MadsConfig");
                }
            }

            // Turning DASH off stops the whole loop, not just this ad: this ad's URLs were already
            // preloaded above, but neither it nor any later pair gets further preloading.
            if (!supportDash) {
                break;
            }

            SourceDownloadUtils.preloadAd(ad);
            SourceDownloadUtils.cacheAdResources(ad);

            if (MadsHelper.isAppInstallAd(ad)) {
                AdUtils.downloadVastXml(AppContext.context, ad, ad.getSource(), true, null);
            }
        }
    }

    public DashSupportTask(List entries) {
        super();
        this.pairs = entries;
    }
}
