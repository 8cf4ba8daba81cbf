package ads.vast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parsed VAST ad: its xml, the media url (and the local copy in videoPath once downloaded),
 * title, icon, companions by orientation and the tracking urls of each event.
 */
public class VastAd implements Serializable {
    public String xml;
    public String videoPath;
    public String mediaUrl;
    public String preferredMediaUrl;
    public String adTitle;
    public VastCompanionAd icon;
    public VastCompanionAd landscapeCompanion;
    public VastCompanionAd portraitCompanion;
    public List<VastProgressTracker> trackingEvents = new ArrayList<>();
    public List<VastTracker> impressionTrackers = new ArrayList<>();
    public List<VastTracker> startTrackers = new ArrayList<>();
    public List<VastTracker> closeTrackers = new ArrayList<>();
    public List<VastTracker> completeTrackers = new ArrayList<>();
    public List<VastTracker> pauseTrackers = new ArrayList<>();
    public List<VastTracker> resumeTrackers = new ArrayList<>();
    public List<VastTracker> skipTrackers = new ArrayList<>();

    /** The companion for an orientation (1 portrait, 2 landscape), or the other one when that is missing. */
    public VastCompanionAd getCompanionAd(int orientation) {
        if (orientation == 2) {
            return landscapeCompanion != null ? landscapeCompanion : portraitCompanion;
        }
        return portraitCompanion != null ? portraitCompanion : landscapeCompanion;
    }
}
