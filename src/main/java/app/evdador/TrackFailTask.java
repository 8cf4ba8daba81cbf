/*
 * Records a failed download-track result for the ad described by an AdTrackHost. It finds the
 * stored record by the host's source and placement ids, or creates one from the host tag. It then
 * copies placement, source, tag, flag, mode and start time into the record, sets s2s_track_status
 * to "0", stamps the current time, saves it and reports "failed" to CpiStatsReporter. Any
 * exception is caught and dropped, so the caller is never told of a failure.
 */
package app.evdador;

import ad.info.AdInfo;
import ad.record.AdRecordStore;
import ads.stats.CpiStatsReporter;
import app.ads.core.BackgroundTask;

public class TrackFailTask extends BackgroundTask {
    /**
     * Supplies every value copied into the record, partly through static accessors and partly
     * through direct fields.
     */
    public final AdTrackHost owner;

    public TrackFailTask(AdTrackHost host) {
        owner = host;
    }

    @Override
    public void doWork() {
        try {
            AdInfo findRecord = AdRecordStore.getInstance(AdTrackHost.getContext(this.owner)).findRecord(AdTrackHost.getSourceId(this.owner), AdTrackHost.getPlacementId(this.owner));
            if (findRecord == null) {
                // If no record matches the source and placement ids, a new one is created from the
                // host tag; a null result skips both the save and the report.
                findRecord = AdRecordStore.getInstance(AdTrackHost.getContext(this.owner)).createRecord(AdTrackHost.getTag(this.owner));
            }
            if (findRecord != null) {
                findRecord.placementId = AdTrackHost.getPlacementId(this.owner);
                // source is filled from the getTag accessor, while tag is read from the host's tag
                // field.
                findRecord.source = AdTrackHost.getTag(this.owner);
                AdTrackHost host = this.owner;
                int i = AdTrackHost.seqA + 121;
                int i1 = AdTrackHost.seqB = i % 128;
                int i2 = i % 2;
                String tag = host.tag;
                int i3 = i1 + 21;
                AdTrackHost.seqA = i3 % 128;
                int i4 = i3 % 2;
                findRecord.tag = tag;
                int i5 = AdTrackHost.seqB + 27;
                AdTrackHost.seqA = i5 % 128;
                int i6 = i5 % 2 != 0 ? 88 : 19;
                int flag = host.flag;
                if (i6 != 19) {
                    throw null;
                }
                findRecord.flag = flag;
                int i7 = AdTrackHost.seqB;
                int i8 = i7 + 31;
                AdTrackHost.seqA = i8 % 128;
                int i9 = i8 % 2;
                int mode = host.mode;
                int i10 = i7 + 61;
                AdTrackHost.seqA = i10 % 128;
                if ((i10 % 2 != 0 ? 93 : 60) == 93) {
                    throw null;
                }
                // The host's mode is stored in the record's type field.
                findRecord.type = mode;
                int i11 = AdTrackHost.seqB + 75;
                AdTrackHost.seqA = i11 % 128;
                long startTime;
                if ((i11 % 2 != 0 ? 70 : 6) != 70) {
                    startTime = host.startTime;
                } else {
                    startTime = host.startTime;
                    int i12 = 95 / 0;
                }
                // time holds the host's start time, whereas timestamp records the moment of this
                // save.
                findRecord.time = startTime;
                findRecord.putExtra("s2s_track_status", "0");
                findRecord.timestamp = System.currentTimeMillis();
                AdRecordStore.getInstance(AdTrackHost.getContext(this.owner)).saveRecord(findRecord);
                // Reports the saved record id with status "failed", the constant 2 and the host
                // tag; a save that throws skips this report.
                CpiStatsReporter.reportAdDownloadTrackResult(findRecord.recordId, AdTrackHost.getPlacementId(this.owner), AdTrackHost.getSourceId(this.owner), "failed", 2, AdTrackHost.getTag(this.owner));
            }
        } catch (Exception e2) {
        }
    }
}
