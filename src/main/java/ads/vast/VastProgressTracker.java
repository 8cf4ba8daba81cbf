package ads.vast;

/** A VAST tracking event sent at a point of the video ("firstQuartile", "midpoint", "thirdQuartile", "progress"). */
public class VastProgressTracker extends VastTracker {
    public VastProgressTracker(String event, String url) {
        super(event, url);
    }
}
