/*
 * Reports how an ad video load ended, first as an analytics event with the load time and result
 * code, then by firing the ad's error-tracking URLs. Before the URLs are sent, their ERRORCODE
 * placeholder is replaced with the result. The URL requests are handed to TaskExecutor rather than
 * sent on the calling thread.
 */
package ad.video;

import android.text.TextUtils;

import app.evdador.ReportType;
import app.evdador.ReportUrlsTask;
import app.video.AdInfo;
import ads.stats.CommonStats;
import ad.util.AppContext;
import app.ads.core.TaskExecutor;
import app.util.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class VideoStats {

    /**
     * Does nothing when adData is null. Otherwise the event is sent, and the error URLs follow
     * even if the event report failed.
     */
    public void reportVideoLoad(AdInfo adData, String url, long interval, String errorCode) {
        if (adData != null) {
            String pid = adData.placementId;
            String adId = adData.adId;
            String creativeId = adData.creativeId;
            try {
                HashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("pid", pid);
                params.put("ad_id", adId);
                params.put("creativeid", creativeId);
                params.put("url", url);
                params.put("load_time", String.valueOf(interval));
                // The errorCode is both the event's result value and the code substituted into the
                // error URLs.
                params.put("result", errorCode);
                CommonStats.reportEvent(AppContext.context, "Mads_VideoLoadResult", params);
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("statsVideoLoadResult error : "), "Stats.Common");
            }
            // rolling guard counters shared with CommonStats
            int seed = CommonStats.guardSeed + 87;
            CommonStats.guardState = seed % 128;
            int parity = seed % 2;
        }
        if (adData == null) {
            return;
        }
        List<String> urls = adData.errorUrls;
        report(urls, ReportType.VIDEO, adData.adId, errorCode);
    }

    /**
     * Nothing is submitted for a null or empty list, and blank entries are dropped, so a list of
     * only blanks submits an empty task.
     */
    private void report(final List<String> list, ReportType reportType, String adId, String errorCode) {
        if (null != list && !list.isEmpty()) {
            List<String> afterCheckUrls = new ArrayList<>();
            for (String url : list) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // replaceAll treats errorCode as a regex replacement, so a $ or \ in it is
                // interpreted rather than copied.
                String tmp = url.replaceAll("\\[ERRORCODE\\]", errorCode);
                afterCheckUrls.add(tmp);
            }

            TaskExecutor.getInstance().execute(new ReportUrlsTask(afterCheckUrls, reportType, adId), 2);
        }
    }
}
