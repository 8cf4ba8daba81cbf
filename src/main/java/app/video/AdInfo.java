package app.video;

import java.util.ArrayList;
import java.util.List;

/**
 * What the video players report of the ad they play: its ids for the stats and the tracker URLs
 * of each playback step (empty lists when the ad has none).
 */
public class AdInfo {

    public String adId;
    public String placementId;
    public String creativeId;
    public String requestId;
    public String format;
    public String sourceId;
    public String appId;
    public String unitId;
    public String sourceType;
    public String sourceName;
    public String sourceVersion;
    public String adType;
    public String adStyle;
    public String sessionId;
    public String trackingId;

    public List<String> startUrls = new ArrayList<>();
    public List<String> playUrls = new ArrayList<>();
    public List<String> firstQuartileUrls = new ArrayList<>();
    public List<String> midpointUrls = new ArrayList<>();
    public List<String> thirdQuartileUrls = new ArrayList<>();
    public List<String> completeUrls = new ArrayList<>();
    public List<String> pauseUrls = new ArrayList<>();
    public List<String> resumeUrls = new ArrayList<>();
    public List<String> muteUrls = new ArrayList<>();
    public List<String> unmuteUrls = new ArrayList<>();
    public List<String> closeUrls = new ArrayList<>();
    public List<String> skipUrls = new ArrayList<>();
    public List<String> errorUrls = new ArrayList<>();
    public List<String> companionClickUrls = new ArrayList<>();
}
