package ads.request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The landing page of an ad (the ad's "resources" object): the URLs to cache before it can show
 * (cached tells whether they are), the page model, and the app page's data.
 */
public class AdResources {

    public final List<String> urls;
    public final String pageModel;
    public boolean cached;
    public final LandingPageData landingPageData;

    public AdResources(JSONObject json) {
        urls = AdItem.toList(json.optJSONArray("urls"));
        pageModel = json.optString("page_model", "-1");
        JSONObject page = json.optJSONObject("landing_page");
        landingPageData = page == null ? null : new LandingPageData(page);
    }

    /** The app page a landing page shows: name, developer, size, rating, text, media and screenshots. */
    public static class LandingPageData {
        public final String name;
        public final String developer;
        public final String size;
        public final float rating;
        public final String description;
        public final String iconUrl;
        public final String videoUrl;
        public final String coverUrl;
        public final List<ImageInfo> images = new ArrayList<>();

        public LandingPageData(JSONObject json) {
            name = json.optString("name");
            developer = json.optString("developer");
            size = json.optString("size");
            rating = (float) json.optDouble("rating", 0);
            description = json.optString("description");
            iconUrl = json.optString("icon_url");
            videoUrl = json.optString("video_url");
            coverUrl = json.optString("cover_url");
            JSONArray array = json.optJSONArray("images");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject image = array.optJSONObject(i);
                if (image != null) {
                    images.add(new ImageInfo(image));
                }
            }
        }

        /** The caption of each image, in the images' order. */
        public List<String> getTexts() {
            List<String> texts = new ArrayList<>();
            for (ImageInfo image : images) {
                texts.add(image.text);
            }
            return texts;
        }
    }

    /** A screenshot of the landing page: URL, size and caption. */
    public static class ImageInfo {
        public final String url;
        public final int width;
        public final int height;
        public final String text;

        public ImageInfo(JSONObject json) {
            url = json.optString("url");
            width = json.optInt("width");
            height = json.optInt("height");
            text = json.optString("text");
        }
    }
}
