package app.ad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The video of an ad (the ad's "video" object): its type (1 = a file to download first), the
 * play and cover URL, and the sources by resolution ("AUTO" is the adaptive one).
 */
public class VideoInfo {

    public final int type;
    private final String videoUrl;
    private final String coverUrl;
    private final boolean soundAlwaysShown;
    public final List<VideoSource> sources = new ArrayList<>();

    public VideoInfo(JSONObject json) {
        type = json.optInt("type");
        videoUrl = json.optString("video_url");
        coverUrl = json.optString("cover_url");
        soundAlwaysShown = json.optBoolean("sound_always_shown");
        JSONArray array = json.optJSONArray("sources");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject source = array.optJSONObject(i);
            if (source != null) {
                sources.add(new VideoSource(source.optString("resolution"), source.optString("url"), source.optBoolean("download")));
            }
        }
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isSoundAlwaysShown() {
        return soundAlwaysShown;
    }

    /** The source marked for download, else null. */
    public VideoSource getDownloadSource() {
        for (VideoSource source : sources) {
            if (source.download) {
                return source;
            }
        }
        return null;
    }

    public static class VideoSource {
        public final String resolution;
        public final String url;
        public final boolean download;

        public VideoSource(String resolution, String url, boolean download) {
            this.resolution = resolution;
            this.url = url;
            this.download = download;
        }
    }
}
