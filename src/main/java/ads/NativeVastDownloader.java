/*
 * Work runs as a TaskExecutor background task. load fetches the VAST chain and walks it into a
 * single VastAd through parse. deliver then either hands the ad back at once or queues the video
 * download through SourceUtils and hands the ad back from the download callback. Every result
 * reaches the AdSessionState.Callback through a Handler on the main looper. parse adds to the same
 * VastAd at each wrapper level, so trackers pile up across levels, while the media url, companions
 * and xml keep the first value found.
 */
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import ad.vast.VastDownloadInfo;
import ad.vast.VastDownloadListener;
import ad.vast.VastDownloadTask;
import ad.vast.VastError;
import ads.vast.VastAd;
import ads.vast.VastCompanionAd;
import ads.vast.VastProgressTracker;
import ads.vast.VastResource;
import ads.vast.VastTracker;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.callback.AdUtils;
import app.net.HttpResponse;
import app.source.SourceUtils;

/**
 * Loads a VAST ad: the VAST xml (given as is, or fetched from its url, following wrappers), parsed
 * into a VastAd, then its video. With downloadVideo the video is fetched into the cache first and
 * videoPath is the local copy; without, videoPath is the media url to stream. The callback gets
 * the ad, or null when there is none, on the main thread.
 */
public class NativeVastDownloader {
    /**
     * load handles at most MAX_WRAPPERS + 1 documents, here 4: the first one plus three wrapped
     * ones.
     */
    public static final int MAX_WRAPPERS = 3;

    public final Context context;
    public final boolean downloadVideo;
    /**
     * The caller sets adId before download; deliver passes it to VastDownloadTask and SourceUtils.
     */
    public String adId;
    /**
     * When this is not empty, deliver uses it in place of the placement argument.
     */
    public String placementId;
    public String pid;
    public String requestId;
    public String groupId;

    /** The result of the video download started for a VAST ad (see VastDownloadTask). */
    public interface DownloadCallback extends VastDownloadListener {
        void onSuccess(String url, String savePath, long fileSize);

        void onFailure(String code, VastError error);
    }

    public NativeVastDownloader(Context context, boolean downloadVideo) {
        // The application context is kept so the background task and download hold no Activity.
        this.context = context.getApplicationContext();
        this.downloadVideo = downloadVideo;
    }

    public void download(final String vast, final AdSessionState.Callback callback, final String placement, Context context) {
        // The Handler is bound to the main looper, so results are always posted to the UI thread
        // whatever thread calls download.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public void doWork() {
                VastAd ad = null;
                try {
                    // Any failure while fetching or parsing is logged and treated as no ad, so the
                    // callback still fires, with null.
                    ad = load(vast);
                } catch (Exception e) {
                    AdUtils.logDebug("AD.VastHelper", "vast load failed: " + e);
                }
                // deliver itself runs on the background thread; only the callback calls are
                // posted.
                deliver(ad, callback, placement, mainHandler);
            }
        }, 4);
    }

    /** Fetches (when vast is a url) and parses the xml, following up to MAX_WRAPPERS wrappers. */
    public VastAd load(String vast) throws Exception {
        // One VastAd collects every level of the wrapper chain.
        VastAd ad = new VastAd();
        String xml = vast;
        // Trace: at depth 0 an inline xml holding a VASTAdTagURI makes parse return that url; at
        // depth 1 the url is fetched and parsed. The loop stops when parse returns no url or depth
        // passes 3.
        for (int depth = 0; depth <= MAX_WRAPPERS && !TextUtils.isEmpty(xml); depth++) {
            if (AdUtils.isHttpUrl(xml.trim())) {
                HttpResponse response = AdUtils.okGet("vast", xml.trim(), new HashMap<String, String>(), new HashMap<String, String>(), 15000, 15000);
                // A status other than 200 or an empty body ends the chain with whatever was parsed
                // so far.
                xml = response.statusCode == 200 ? response.content : null;
                if (TextUtils.isEmpty(xml)) {
                    break;
                }
            }
            // Keeps only the first document's text: the given xml, or the fetched body when vast
            // was a url.
            if (ad.xml == null) {
                ad.xml = xml;
            }
            xml = parse(xml, ad);
        }
        // An ad with no MediaFile url counts as no ad, even when trackers were found.
        return TextUtils.isEmpty(ad.mediaUrl) ? null : ad;
    }

    public void deliver(final VastAd ad, final AdSessionState.Callback callback, String placement, final Handler mainHandler) {
        // With no ad, or in streaming mode, the result is posted at once with no download.
        if (ad == null || !downloadVideo) {
            if (ad != null) {
                // Prefers the first video/mp4 MediaFile, else the first MediaFile of any type.
                ad.videoPath = !TextUtils.isEmpty(ad.preferredMediaUrl) ? ad.preferredMediaUrl : ad.mediaUrl;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onVastDownloaded(ad);
                }
            });
            return;
        }
        VastDownloadInfo info = new VastDownloadInfo(context);
        // Downloads the same url that streaming mode would play.
        info.url = !TextUtils.isEmpty(ad.preferredMediaUrl) ? ad.preferredMediaUrl : ad.mediaUrl;
        DownloadCallback videoCallback = new DownloadCallback() {
            @Override
            public void onSuccess(String url, String savePath, long fileSize) {
                // videoPath is set on the download callback's thread before the post, so the
                // main-thread callback sees the local path.
                ad.videoPath = savePath;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVastDownloaded(ad);
                    }
                });
            }

            @Override
            public void onFailure(String code, VastError error) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download reports null, so callers see the same result as for no
                        // ad.
                        callback.onVastDownloaded(null);
                    }
                });
            }
        };
        VastDownloadTask task = new VastDownloadTask(info, System.currentTimeMillis(), videoCallback, adId,
                TextUtils.isEmpty(placementId) ? placement : placementId);
        // Queues the download task; its callback above delivers the result.
        SourceUtils.enqueueVideo(adId, 0L, 1, info.url, task, 120000L);
    }

    /** Adds one VAST document to ad; returns the url of the next wrapped document, if any. */
    public static String parse(String xml, VastAd ad) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        String wrapped = null;
        VastCompanionAd companion = null;
        VastResource resource = null;
        String trackingEvent = null;
        String mediaType = null;
        boolean inIcon = false;
        // Handles START_TAG and END_TAG events only. nextText leaves the parser on an element's
        // end tag, which the loop's next() then steps past, so END_TAG handling sees only elements
        // that were not read with nextText, such as Companion and Icon.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                if ("Companion".equals(name) && companion != null) {
                    // Example: a 320x480 companion goes to portrait, while a 480x320 or a square
                    // 300x300 one goes to landscape. Only the first of each kind is kept, across
                    // all wrapper levels.
                    if (companion.width >= companion.height) {
                        ad.landscapeCompanion = ad.landscapeCompanion == null ? companion : ad.landscapeCompanion;
                    } else {
                        ad.portraitCompanion = ad.portraitCompanion == null ? companion : ad.portraitCompanion;
                    }
                    companion = null;
                } else if ("Icon".equals(name)) {
                    // After an Icon closes, later resources go to the open companion again.
                    inIcon = false;
                }
                continue;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            switch (name) {
                case "AdTitle":
                    ad.adTitle = parser.nextText().trim();
                    break;
                case "Impression":
                    add(ad.impressionTrackers, "impression", parser.nextText());
                    break;
                case "VASTAdTagURI":
                    // The last VASTAdTagURI in a document wins and becomes the next url for load.
                    wrapped = parser.nextText().trim();
                    break;
                case "Tracking":
                    trackingEvent = parser.getAttributeValue(null, "event");
                    addTracking(ad, trackingEvent, parser.nextText());
                    break;
                case "MediaFile":
                    mediaType = parser.getAttributeValue(null, "type");
                    String url = parser.nextText().trim();
                    // The first MediaFile overall is kept as the fallback url.
                    if (ad.mediaUrl == null) {
                        ad.mediaUrl = url;
                    }
                    if (ad.preferredMediaUrl == null && "video/mp4".equals(mediaType)) {
                        ad.preferredMediaUrl = url;
                    }
                    break;
                case "Icon":
                    inIcon = true;
                    // Each Icon replaces any earlier ad.icon and detaches the open companion, so
                    // the last Icon wins.
                    companion = null;
                    ad.icon = new VastCompanionAd();
                    ad.icon.width = intAttr(parser, "width");
                    ad.icon.height = intAttr(parser, "height");
                    break;
                case "Companion":
                    companion = new VastCompanionAd();
                    companion.width = intAttr(parser, "width");
                    companion.height = intAttr(parser, "height");
                    break;
                case "StaticResource":
                case "IFrameResource":
                case "HTMLResource":
                    resource = new VastResource();
                    resource.type = "StaticResource".equals(name) ? VastResource.Type.STATIC_RESOURCE
                            : "IFrameResource".equals(name) ? VastResource.Type.IFRAME_RESOURCE : VastResource.Type.HTML_RESOURCE;
                    String creativeType = parser.getAttributeValue(null, "creativeType");
                    // A creativeType containing "javascript" gives JAVASCRIPT; anything else,
                    // including a missing attribute, gives IMAGE.
                    resource.creativeType = creativeType != null && creativeType.contains("javascript")
                            ? VastResource.CreativeType.JAVASCRIPT : VastResource.CreativeType.IMAGE;
                    resource.content = parser.nextText().trim();
                    // Inside an Icon the resource goes to the icon, else to the open companion,
                    // and outside both it is dropped. Only the first resource of each owner is
                    // kept, and it takes the owner's size.
                    VastCompanionAd owner = inIcon ? ad.icon : companion;
                    if (owner != null && owner.resource == null) {
                        resource.width = owner.width;
                        resource.height = owner.height;
                        owner.resource = resource;
                    }
                    break;
                case "CompanionClickTracking":
                    // Click trackers outside a Companion element are ignored.
                    if (companion != null) {
                        add(companion.clickTrackers, "companionClick", parser.nextText());
                    }
                    break;
                default:
                    break;
            }
        }
        return wrapped;
    }

    private static void addTracking(VastAd ad, String event, String url) {
        // A Tracking element without an event attribute is dropped.
        if (event == null) {
            return;
        }
        switch (event) {
            case "start":
                add(ad.startTrackers, event, url);
                break;
            case "complete":
                add(ad.completeTrackers, event, url);
                break;
            case "pause":
                add(ad.pauseTrackers, event, url);
                break;
            case "resume":
                add(ad.resumeTrackers, event, url);
                break;
            case "skip":
                add(ad.skipTrackers, event, url);
                break;
            case "close":
            // close and closeLinear share one tracker list.
            case "closeLinear":
                add(ad.closeTrackers, event, url);
                break;
            default:
                // Any other event, such as firstQuartile, is kept as a progress tracker under its
                // own name.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    ad.trackingEvents.add(new VastProgressTracker(event, url.trim()));
                }
                break;
        }
    }

    private static void add(List<VastTracker> list, String event, String url) {
        // Blank urls are skipped, and kept urls are trimmed.
        if (url != null && !TextUtils.isEmpty(url.trim())) {
            list.add(new VastTracker(event, url.trim()));
        }
    }

    private static int intAttr(XmlPullParser parser, String name) {
        try {
            // A missing or non-numeric attribute gives 0; parseInt(null) throws too. A 0x0
            // companion therefore counts as landscape, since 0 >= 0.
            return Integer.parseInt(parser.getAttributeValue(null, name));
        } catch (Exception e) {
            return 0;
        }
    }
}
