/*
 * Saves and reports a download-track result using values carried in a ReportItem, with the host
 * supplying only the Context. It finds the record by the item's source and placement ids or
 * creates one from the item's source. It copies the item's fields in, sets s2s_track_status to
 * "0", stamps the current time, saves and reports "failed". Exceptions are caught and dropped.
 */
package app.evdador;

import ad.info.AdInfo;
import ad.record.AdRecordStore;
import ads.stats.CpiStatsReporter;
import app.ads.core.BackgroundTask;

public class TrackStatusTask extends BackgroundTask {
    public final AdTrackHost owner;
    public final ReportItem trackInfo;

    public TrackStatusTask(AdTrackHost mgr, ReportItem rec) {
        owner = mgr;
        trackInfo = rec;
    }

    @Override
    public void doWork() {
        try {
            AdRecordStore adRecordStore = AdRecordStore.getInstance(AdTrackHost.getContext(this.owner));
            ReportItem reportItem = this.trackInfo;
            AdInfo findRecord = adRecordStore.findRecord(reportItem.sourceId, reportItem.placementId);
            if (findRecord == null) {
                // A null from createRecord skips saving and reporting.
                findRecord = AdRecordStore.getInstance(AdTrackHost.getContext(this.owner)).createRecord(this.trackInfo.source);
            }
            if (findRecord != null) {
                ReportItem item = this.trackInfo;
                findRecord.placementId = item.placementId;
                findRecord.source = item.source;
                findRecord.tag = item.tag;
                findRecord.flag = item.flag;
                findRecord.type = item.mode;
                // item.time fills time, while timestamp gets the moment of this save.
                findRecord.time = item.time;
                findRecord.putExtra("s2s_track_status", "0");
                findRecord.timestamp = System.currentTimeMillis();
                AdRecordStore.getInstance(AdTrackHost.getContext(this.owner)).saveRecord(findRecord);
                String recordId = findRecord.recordId;
                ReportItem info = this.trackInfo;
                // The final argument is the item's source, the same value used to create a missing
                // record.
                CpiStatsReporter.reportAdDownloadTrackResult(recordId, info.placementId, info.sourceId, "failed", 2, info.source);
            }
        } catch (Exception e) {
        }
    }
}
