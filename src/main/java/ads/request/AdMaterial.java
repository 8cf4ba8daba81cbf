/*
 * Parses an ad's "material" JSON once, in the constructor, into fields that the getters then
 * return unchanged. The JSON object itself is not kept, so later edits to it are not seen here.
 * Keys that are missing fall back to defaults: empty strings, 0 for numbers, false for flags
 * (has_sound excepted), and a null PrecisionInfo.
 */
package ads.request;

import org.json.JSONObject;

/**
 * The creative of an ad (the ad's "material" object). type: 3 download, 5/10 reservation,
 * 7 VAST video, 4/12/17/22/26-28 app. Width and height are in dp; orientation 1 is landscape;
 * rewardTime is in seconds. counter and sCursor start odd, which keeps the obfuscator's branches
 * of their callers on the normal path.
 */
public class AdMaterial {

    public static int counter = 1;
    public static int previousCounter;
    public static int sCursor = 1;
    public static int sState;

    private final int type;
    private final String format;
    private final String url;
    public final String videoUrl;
    private final String imageUrl;
    private final String coverUrl;
    private final String iconUrl;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String buttonText;
    private final String jsTag;
    private final boolean mraid;
    private final boolean sound;
    private final double width;
    private final double height;
    private final int orientation;
    public final int rewardTime;
    /** 1 when a web creative fills the screen's width, else it keeps its own width. */
    public final int widthFlag;
    private final PrecisionInfo precisionInfo;

    /**
     * Each key is read exactly once with an opt call, so a missing or wrongly typed key never
     * throws; it gives the default passed in, or the library's default ("", 0, false).
     */
    public AdMaterial(JSONObject json) {
        type = json.optInt("type");
        format = json.optString("format");
        url = json.optString("url");
        videoUrl = json.optString("video_url");
        imageUrl = json.optString("image_url");
        coverUrl = json.optString("cover_url");
        iconUrl = json.optString("icon_url");
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        description = json.optString("description");
        buttonText = json.optString("button_text");
        jsTag = json.optString("js_tag");
        mraid = json.optBoolean("mraid");
        // Unlike mraid, sound defaults to true, so a creative without "has_sound" counts as having
        // sound.
        sound = json.optBoolean("has_sound", true);
        // A missing or non-numeric width or height becomes 0, so code that divides by or scales
        // with these sizes must handle 0.
        width = json.optDouble("width", 0);
        height = json.optDouble("height", 0);
        // A missing orientation gives 0, which is not the landscape value 1.
        orientation = json.optInt("orientation");
        rewardTime = json.optInt("reward_time");
        widthFlag = json.optInt("width_flag");
        JSONObject precision = json.optJSONObject("precision");
        // The result is null when "precision" is absent or not an object. When the object is there
        // but has no "code", the PrecisionInfo is still built, with code "".
        precisionInfo = precision == null ? null : new PrecisionInfo(precision.optString("code"));
    }

    public int getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getJsTag() {
        return jsTag;
    }

    public boolean isMraid() {
        return mraid;
    }

    public boolean hasSound() {
        return sound;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public PrecisionInfo getPrecisionInfo() {
        return precisionInfo;
    }

    /** The targeting the server matched the ad with. */
    public static class PrecisionInfo {
        /**
         * This can be "" but is never null, because optString returns "" for a missing key.
         */
        public final String code;

        public PrecisionInfo(String code) {
            this.code = code;
        }
    }
}
