package ads.vast;

import java.io.Serializable;

/** One tracking url of a VAST ad and the event it is sent on ("start", "close", "firstQuartile", ...). */
public class VastTracker implements Serializable {
    public String event;
    public String url;

    public VastTracker(String event, String url) {
        this.event = event;
        this.url = url;
    }
}
