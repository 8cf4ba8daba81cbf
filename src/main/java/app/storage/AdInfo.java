package app.storage;

import app.download.model.MediaType;

/**
 * A download item that is an app: its package and the URL of its APK.
 */
public class AdInfo extends AdData {

    public String packageName;
    public String url;
    public boolean enabled;
    public String adId;

    public AdInfo() {
        super(MediaType.APP);
    }
}
