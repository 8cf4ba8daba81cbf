/*
 * Carries the session header that a batch of stats events is uploaded under: app, device and
 * locale values together with the session and parent ids. Every field is final and is set once by
 * the constructor, so a header cannot change after it is built.
 */
package app.info;

/**
 * The session header that a batch of stats events is uploaded under (table "headers").
 */
public class Header {
    /**
     * A constant for callers to pass in. The constructor takes version as an argument and never
     * compares it with this value.
     */
    public static final int PROTOCOL_VERSION = 3;

    public final int version;
    public final int timezone;
    public final String sessionId;
    public final String parentId;
    public final String accessToken;
    public final String appKey;
    public final String udid;
    public final String channel;
    public final int versionCode;
    public final String versionName;
    public final String platform;
    public final String osVersion;
    public final String language;
    public final String country;
    public final String vendor;
    public final String model;
    public final String tag;
    public final String wm;

    public Header(int version, int timezone, String sessionId, String parentId, String accessToken,
                  String appKey, String udid, String channel, int versionCode, String versionName,
                  String platform, String osVersion, String language, String country, String vendor,
                  String model, String tag, String wm) {
        this.version = version;
        this.timezone = timezone;
        this.sessionId = sessionId;
        this.parentId = parentId;
        this.accessToken = accessToken;
        this.appKey = appKey;
        this.udid = udid;
        this.channel = channel;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.platform = platform;
        this.osVersion = osVersion;
        this.language = language;
        this.country = country;
        this.vendor = vendor;
        this.model = model;
        this.tag = tag;
        this.wm = wm;
    }

    @Override
    public String toString() {
        // Prints only the session, parent, app key, version and OS. The access token, udid and the
        // other fields are left out of the text.
        return "Header{session=" + sessionId + ", parent=" + parentId + ", app=" + appKey
                + ", version=" + versionName + "(" + versionCode + "), os=" + osVersion + "}";
    }
}
