package ads.vast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A VAST companion (or icon): its resource, size in dp and click tracking urls. */
public class VastCompanionAd implements Serializable {
    public VastResource resource;
    public int width;
    public int height;
    public List<VastTracker> clickTrackers = new ArrayList<>();
}
