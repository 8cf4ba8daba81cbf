/*
 * Sends one ReportItem as a "CPI_DownloadReport" stats event on AsyncTask's background thread;
 * nothing is sent until the task is executed.
 */
package app.evdador;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.LinkedHashMap;

import app.stats.StatsHelper;

/** Sends the report of an app download made through an ad, off the main thread. */
public class ReportTask extends AsyncTask<Void, Void, Void> {

    public final Context context;
    public final ReportItem item;

    public ReportTask(Context context, ReportItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A LinkedHashMap keeps the keys in the order they are put, so the event's parameters come
        // out in this order.
        HashMap<String, String> map = new LinkedHashMap<>();
        // String fields such as pkg, url or af_url go in as they are, null included, while numbers
        // become text through String.valueOf.
        map.put("pkg", item.packageName);
        map.put("version_code", String.valueOf(item.versionCode));
        map.put("url", item.url);
        map.put("file_name", item.fileName);
        map.put("file_size", String.valueOf(item.fileSize));
        map.put("report_type", String.valueOf(item.reportType));
        map.put("placement", String.valueOf(item.requestPlacement));
        map.put("channel", String.valueOf(item.channel));
        map.put("category", String.valueOf(item.reportCategory));
        map.put("scene", String.valueOf(item.reportScene));
        map.put("install_status", String.valueOf(item.installStatus));
        map.put("af_url", item.afUrl);
        // sapk is sent as "1" or "0"; the tracking fields (sourceId, tag, flag, mode and time) are
        // not sent.
        map.put("sapk", item.saPk ? "1" : "0");
        map.put("download_time", String.valueOf(item.downloadTime));
        map.put("install_time", String.valueOf(item.installTime));
        StatsHelper.sendEvent(context, "CPI_DownloadReport", map);
        return null;
    }
}
