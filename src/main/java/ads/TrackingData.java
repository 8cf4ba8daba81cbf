/*
 * Holds one ad's media, its sequence number, its duration and its click and creative-view tracker
 * lists, and rejects null references when built.
 */
package ads;

import ads.vast.VastMedia;
import ads.vast.VastTracker;
import app.callback.AdUtils;
import java.io.Serializable;
import java.util.List;

/**
 * Data holding object that contains the media and tracking data of an ad.
 */
public class TrackingData implements Serializable {
    public final int sequence;
    public final int duration;
    public final VastMedia media;
    public final List<VastTracker> clickTrackers;
    public final List<VastTracker> creativeViewTrackers;

    public TrackingData(
            int sequence,
            int duration,
            VastMedia media,
            List<VastTracker> clickTrackers,
            List<VastTracker> creativeViewTrackers) {
        // Only the media and the two lists are checked, so a zero or negative sequence or duration
        // is accepted.
        AdUtils.checkNotNull(media);
        AdUtils.requireNonNullWithMessage(clickTrackers, "clickTrackers cannot be null");
        AdUtils.requireNonNullWithMessage(creativeViewTrackers, "creativeViewTrackers cannot be null");
        this.sequence = sequence;
        this.duration = duration;
        this.media = media;
        // The lists are stored as given, so later changes the caller makes to them show through
        // here. Serializing this object also needs serializable media and trackers.
        this.clickTrackers = clickTrackers;
        this.creativeViewTrackers = creativeViewTrackers;
    }

}
