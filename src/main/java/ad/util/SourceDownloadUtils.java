/*
 * Starts creative downloads for ads, reports their progress, and checks whether an ad's image,
 * video, vast and landing-page resources are cached locally. Download lists are handed to the
 * shared SourceLoader instance, and each load call synchronizes on it. buildExtraJson packs ad
 * identifiers into each source's extra string, and statCallback turns that string back into report
 * fields through extractStatInfo. onRecordReady stores a start time per URL in
 * MadsStats.timeCache, which onResult later reads to report how long the download took. The image
 * checks block the calling thread on Glide futures.
 */
package ad.util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ad.cache.MadsHelper;
import ad.loader2.VideoDownloadCallback;
import ads.request.AdDeepLink;
import ads.request.AdItem;
import ads.request.AdMaterial;
import ads.request.AdResources;
import ads.stats.CommonStats;
import ads.stats.MadsStats;
import app.ads.core.AdError2;
import app.callback.AdUtils;
import app.download.model.DownloadSource;
import app.download.model.DownloadTask;
import app.mads.MadsConfig;
import app.source.EmptyMarker;
import app.source.SourceCallback;
import app.source.SourceLoader;
import app.source.SourceUtils;
import app.util.MathUtils;

public class SourceDownloadUtils {

    /**
     * Shared callback for the downloads queued by cacheAdResources and preloadUrls. Both events
     * are reported only while MadsHelper.isCreativeStatEnabled() is true.
     */
    public static final SourceCallback statCallback = new SourceCallback() {
        @Override
        public void onResult(boolean success, DownloadTask task, int result, String msg) {
            HashMap<String, String> report = new HashMap<>();
            report.put("iscache", "true");

            if (success) {
                report.put("result", "success");
            } else {
                report.put("result", "false ");
                report.put("error", result + "");
                report.put("msg", msg);
            }

            report.put("source", "new");
            if (task != null) {
                report.put("url", task.url);
                // Fields parsed from the task's extra JSON are merged over the entries already
                // put, and the task's priority is reported as the retry value.
                report.putAll(extractStatInfo(task.sourceInfo.extra));
                report.put("retry", "" + task.priority);

                MathUtils.logWithExtra(new StringBuilder().append("result:").append(result).append(success)
                        .append("  url   ").append(task.url)
                        .append("   extra"), task.sourceInfo.extra, "w_flow");
            }

            if (MadsHelper.isCreativeStatEnabled()) {
                String url = report.get("url");
                HashMap<String, Long> startTimes = MadsStats.timeCache;
                // usetime is the current time minus the start time onRecordReady stored for this
                // url, or -1 when none was stored. For example, a start of 1000 and a current time
                // of 1750 give 750.
                report.put("usetime",
                        ""
                        + (!startTimes.containsKey(url) ? -1L : System.currentTimeMillis() - startTimes.get(url)));
                report.put("source_batch", SourceUtils.sessionId);
                MadsStats.reportEvent(AppContext.context, "Mads_CreativeDownResult", report);
            }
        }

        @Override
        public void onRecordReady(DownloadTask task) {
            HashMap<String, String> report = extractStatInfo(task.sourceInfo.extra);
            report.put("iscache", "true");
            report.put("retry", "" + task.priority);

            report.put("url", task.url);
            report.put("source", "new");

            if (!report.isEmpty() && MadsHelper.isCreativeStatEnabled()) {
                String url = report.get("url");
                // Keyed by url, so a later onResult for the same url can compute usetime.
                MadsStats.timeCache.put(url, System.currentTimeMillis());
                report.put("source_batch", SourceUtils.sessionId);
                MadsStats.reportEvent(AppContext.context, "Mads_CreativeDownStart", report);
            }
        }

        @Override
        public String getTag() {
            return "ad_statistic";
        }
    };

    /**
     * Reads the nine keys in a fixed order. The first missing key, or input that does not parse,
     * ends the reading but keeps the fields already read. Bad input therefore yields a partial or
     * empty map, never an exception.
     */
    public static HashMap<String, String> extractStatInfo(String json) {
        HashMap<String, String> info = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(json);
            info.put("source", obj.getString("source"));
            info.put("reid", obj.getString("reid"));
            info.put("ad_id", obj.getString("ad_id"));
            info.put("pid", obj.getString("pid"));
            info.put("placement_id", obj.getString("placement_id"));
            info.put("creative_id", obj.getString("creative_id"));
            info.put("evdador", obj.getString("evdador"));
            info.put("adtype", obj.getString("adtype"));
            info.put("formatid", obj.getString("formatid"));
        } catch (JSONException ignored) {}
        return info;
    }

    /**
     * URLs ending in ".mp4" are queued directly as "video" sources; every other non-empty URL goes
     * through preloadUrls as a picture. The suffix test is case-sensitive, so "a.MP4" is treated
     * as a picture. Both groups use the ad's load timeout and the same extra JSON.
     */
    public static void cacheAdResources(AdItem ad) {
        AdResources resources = ad.getAdResources();
        if (null == resources || resources.urls.isEmpty()) {
            return;
        }

        ArrayList<String> videos = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (String s : resources.urls) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }

            if (s.endsWith(".mp4")) {
                videos.add(s);
            } else {
                urls.add(s);
            }
        }

        if (!videos.isEmpty()) {
            long timeout = ad.getLoadTimeout();
            String ext = buildExtraJson(ad);

            ArrayList<DownloadSource> sources = new ArrayList<>();
            for (String video : videos) {
                if (TextUtils.isEmpty(video)) {
                    continue;
                }
                sources.add(new DownloadSource(video, timeout, 1, "video", ext));
            }
            SourceLoader loader = SourceLoader.Holder.INSTANCE;
            // Synchronizing on the singleton, as preloadUrls also does, lets only one batch at a
            // time enter load.
            synchronized (loader) {
                loader.load(sources, statCallback, -1L);
            }
        }
        if (!urls.isEmpty()) {
            preloadUrls(urls, ad.getLoadTimeout(), 1, buildExtraJson(ad));
        }
    }


    /** Where the app package an ad offers is cached; "" until it is downloaded. */
    public static String getSourcePath(AdItem ad) {
        String url = ad.getProductData() == null ? null : ad.getProductData().getDownloadUrl();
        return SourceUtils.isLocalPath(url) ? SourceUtils.toLocalPath(url) : "";
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String s = url.toLowerCase();
        return s.startsWith("http://") || s.startsWith("https://");
    }

    /**
     * Blocks on Glide's future until the file is available. The timeout comes from MadsConfig. Any
     * exception is logged and turned into null. useCacheEnabled only raises the request priority
     * to IMMEDIATE.
     */
    public static File downloadFile(String url, boolean useCacheEnabled) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            RequestOptions options = new RequestOptions()
                    .set(HttpGlideUrlLoader.TIMEOUT, MadsConfig.getDownloadImagesTimeout())
                    .priority(useCacheEnabled ? Priority.IMMEDIATE : Priority.NORMAL);
            RequestBuilder<File> builder = Glide.with(AppContext.context)
                    .downloadOnly();
            builder.load(url);
            RequestBuilder<File> request = builder.apply(options);
            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, which asks for the resource at
            // its original size.
            FutureTarget<File> target = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
            File file = (File) target.get();
            return file;
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("download url failed: "), "SourceDownloadUtils");
            return null;
        }
    }

    /**
     * Takes the first non-empty list in the order primary, fallback, backup. The backup list is
     * used even when empty, which gives an empty array.
     */
    public static String[] getUrlArray(AdItem ad) {
        List<String> urls;
        if (!ad.getPrimaryUrls().isEmpty()) {
            urls = ad.getPrimaryUrls();
        } else if (!ad.getFallbackUrls().isEmpty()) {
            urls = ad.getFallbackUrls();
        } else {
            urls = ad.getBackupUrls();
        }

        return urls.toArray(new String[urls.size()]);
    }

    /**
     * Unlike cacheAdResources, this does not filter empty strings, and an empty list still reaches
     * load. Every URL is tagged "pic" with the given format.
     */
    public static void preloadUrls(List<String> urls, long timeout, int format, String ext) {
        ArrayList<DownloadSource> sources = new ArrayList<>();
        for (String url : urls) {
            sources.add(new DownloadSource(url, timeout, format, "pic", ext));
        }
        SourceLoader loader = SourceLoader.Holder.INSTANCE;
        synchronized (loader) {
            loader.load(sources, statCallback, -1L);
        }
    }

    /**
     * Keys match those extractStatInfo reads, so stats can rebuild them from the task. pid is
     * always empty, adtype is always "native", and evdador falls back to "0" without an ad net.
     */
    public static String buildExtraJson(AdItem ad) {
        // Any failure returns "", which extractStatInfo then parses into an empty map.
        try {
            JSONObject obj = new JSONObject();
            obj.put("source", "new");
            obj.put("reid", ad.getReid());
            obj.put("ad_id", ad.getAdId());
            obj.put("pid", "");
            obj.put("placement_id", ad.getPlacementId());
            obj.put("creative_id", ad.getCreativeId());
            obj.put("evdador", ad.getEvdaDor() != null ? ad.getEvdaDor().f + "" : "0");
            obj.put("adtype", "native");
            obj.put("formatid", "" + ad.getFormatId());
            return obj.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The play URL from AdUtils is used first, with the material's video URL as a fallback. With
     * no URL, or a URL that is already a local path, a non-null callback gets onLoaded(0) right
     * away. A non-null callback must be a VideoDownloadCallback, since it is cast.
     */
    public static void startLoad(AdItem adItem, final EmptyMarker callback, long timeout) {
        String videoUrl = AdUtils.getVideoPlayUrl(adItem);

        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = adItem.getMaterial().getVideoUrl();
        }

        final String loadUrl = videoUrl;
        // Taken before enqueueing, so downloadTime includes any queue wait.
        final long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(loadUrl)) {
            if (callback != null) {
                ((VideoDownloadCallback) callback).onLoaded(0L);
            }
            return;
        }

        if (SourceUtils.isLocalPath(loadUrl)) {
            if (callback != null) {
                ((VideoDownloadCallback) callback).onLoaded(0L);
            }
        } else {
            // Passes an empty extra string and its own callback, so this download bypasses
            // statCallback and is reported through CommonStats instead.
            SourceUtils.enqueueVideo(loadUrl, adItem.getLoadTimeout(), 1, "", new SourceCallback() {
                @Override
                public void onResult(boolean success, DownloadTask task, int result, String msg) {

                    long downloadTime = System.currentTimeMillis() - startTime;
                    AdUtils.logDebug("SourceDownloadUtils", "Start Load finish, "
                            + "success = " + success
                            + " downloadTime = " + downloadTime
                            + " error = " + msg);
                    if (callback != null) {
                        VideoDownloadCallback loadCallback = (VideoDownloadCallback) callback;
                        if (success) {
                            loadCallback.onLoaded(downloadTime);
                        } else {
                            // On failure the callback's loader gets LOAD_FAILED, and onLoaded is
                            // not called.
                            loadCallback.loader.notifyError(AdError2.LOAD_FAILED);
                        }
                    }

                    // Reported on both success and failure, even when no callback was given.
                    CommonStats.reportVideoDownLoadResult(adItem.getPlacementId(), adItem.getAdId(), loadUrl, "startload", downloadTime, String.valueOf(success), "native");
                }

                @Override
                public void onRecordReady(DownloadTask task) {
                    MathUtils.logWithExtra(MathUtils.newBuilder("Start load url:"), loadUrl, "SourceDownloadUtils");
                }

                @Override
                public String getTag() {
                    // The url doubles as the tag identifying this callback.
                    return loadUrl;
                }
            }, timeout);
        }
    }

    /**
     * Collects the image, cover and deep-link URLs, skipping missing parts and empty strings. An
     * ad with none of them still calls preloadUrls, with an empty list.
     */
    public static void preloadAllUrls(AdItem adItem) {
        AdMaterial material = adItem.getMaterial();
        AdDeepLink deepLink = adItem.getDeepLink();
        final List<String> urls = new ArrayList<>();
        if (material != null && !TextUtils.isEmpty(material.getImageUrl())) {
            urls.add(material.getImageUrl());
        }
        if (material != null && !TextUtils.isEmpty(material.getCoverUrl())) {
            urls.add(material.getCoverUrl());
        }
        if (deepLink != null && !TextUtils.isEmpty(deepLink.getUrl())) {
            urls.add(deepLink.getUrl());
        }
        preloadUrls(urls, adItem.getLoadTimeout(), 1, buildExtraJson(adItem));
    }

    public static void preloadAd(AdItem adItem) {
        // Passes no callback, so nobody is notified, and -1 as the timeout.
        startLoad(adItem, null, -1);
    }

    // 检测 video 是否准备好
    public static boolean isVideoCached(AdItem ad) {
        // Counts as cached when either AdUtils' download URL or the material's video URL is
        // already a local path.
        String filePath = AdUtils.getVideoDownloadUrl(ad, false);
        if (SourceUtils.isLocalPath(filePath)) {
            return true;
        }

        String cachePath = ad.getMaterial().getVideoUrl();
        if (SourceUtils.isLocalPath(cachePath)) {
            return true;
        }
        return false;
    }

    /**
     * Only image ads with a non-empty image URL are checked. For those, the image is downloaded if
     * needed (blocking), and the result must be a file of at least one byte. Every other ad counts
     * as ready.
     */
    public static boolean isMaterialReady(AdItem ad) {

        if (MadsHelper.isImageAd(ad)) {// img
            AdMaterial material = ad.getMaterial();
            if (!TextUtils.isEmpty(material.getImageUrl())) {
                File localFileImg = downloadFile(material.getImageUrl(), true);
                return localFileImg != null && localFileImg.exists() && localFileImg.length() >= 1;
            }
        }

        return true;
    }


    /**
     * 返回第一个尚未缓存好的资源类型（image、video、vast、landingpage），
     * 全部就绪时返回 (true, "")
     */
    public static Pair<Boolean, String> findNotReadyType(AdItem ad) {

        if (MadsHelper.isImageAd(ad)) {// img

            boolean isReady = false;
            AdMaterial material = ad.getMaterial();
            if (!TextUtils.isEmpty(material.getImageUrl())) {
                String imageUrl = material.getImageUrl();
                // A local path counts as ready without querying Glide.
                if (SourceUtils.isLocalPath(imageUrl)) {
                    isReady = true;
                } else if (!TextUtils.isEmpty(imageUrl)) {
                    // 只从 Glide 缓存中取，不发起下载
                    try {
                        RequestBuilder<File> builder = Glide.with(AppContext.context)
                                .downloadOnly();
                        builder.load(imageUrl);
                        // With onlyRetrieveFromCache, a cache miss makes get() throw, so it lands
                        // in the catch and counts as not ready.
                        RequestBuilder<File> request = builder.apply(new RequestOptions().onlyRetrieveFromCache(true));
                        FutureTarget<File> target = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        File image = (File) target.get();
                        // The test here is stricter than isMaterialReady: a one-byte file passes
                        // there (length >= 1) but fails here (length > 1).
                        isReady = image != null && image.exists() && image.length() > 1L;
                    } catch (Exception e) {
                        MathUtils.logException(e, MathUtils.newBuilder("check url cache failed: "), "SourceDownloadUtils");
                        isReady = false;
                    }
                }

                if (!isReady) {
                    return new Pair<Boolean, String>(false, "image");
                }
            }
        }

        // For video ads, an uncached video blocks readiness unless mads_config sets check_video to
        // false. Missing config keeps the check on, while config that fails to parse turns it off.
        // Non-video ads whose videoInfo type is 1 need the cached video unconditionally.
        if (MadsHelper.isSupportedAd(ad)) {
            if (ad.isVideo()) {
                if (!isVideoCached(ad)) {
                    boolean checkVideo;
                    try {
                        String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
                        checkVideo = TextUtils.isEmpty(config) ? true : new JSONObject(config).optBoolean("check_video", true);
                    } catch (Exception e) {
                        MathUtils.logException(e, MathUtils.newBuilder("#checkVideoHasReady "), "MadsConfig");
                        checkVideo = false;
                    }
                    if (checkVideo) {
                        return new Pair<Boolean, String>(false, "video");
                    }
                }
            } else if (ad.getVideoInfo() != null && ad.getVideoInfo().type == 1 && !isVideoCached(ad)) {
                return new Pair<Boolean, String>(false, "video");
            }
        }

        if (MadsHelper.isAppInstallAd(ad)) {// vast广告依赖vast资源
            String ckey = ad.getAdId() + ad.getCreativeId();
            String s = new PrefStore(AppContext.context, "ol_setting").getString("ol_cached_vast_ad"+ckey);

            // 校验计数，结果为奇数时抛出异常
            int step = FlowGuard.seed + 27;
            FlowGuard.state = step % 128;
            if (step % 2 != 0) {
                throw null;
            }

            // An empty stored value counts as ready; only a stored value that is not a local path
            // marks vast as not ready.
            if (!TextUtils.isEmpty(s) && !SourceUtils.isLocalPath(s)) {
                return new Pair<Boolean, String>(false, "vast");
            }
        }


        AdResources adResources = ad.getAdResources();
        if (adResources != null) {
            boolean landingPageIsReady;
            boolean allLocal;
            try {
                Iterator<String> iterator = adResources.urls.iterator();
                // allLocal starts false, so an empty url list skips the shortcut and goes to the
                // second scan.
                allLocal = false;
                while (iterator.hasNext()) {
                    allLocal = SourceUtils.isLocalPath(iterator.next());
                    if (!allLocal) {
                        break;
                    }
                }
            } catch (Exception e) {
                allLocal = false;
            }

            if (allLocal) {
                landingPageIsReady = true;
            } else {
                try {
                    // The condition writes each check into adResources.cached and stops at the
                    // first non-local URL. cached therefore ends true only when every URL is
                    // local. For an empty list nothing is assigned, and readiness falls back to
                    // the value cached already holds.
                    Iterator<String> iterator = adResources.urls.iterator();
                    // 逐个检查，遇到未缓存的资源即停止
                    while (iterator.hasNext() && (adResources.cached = SourceUtils.isLocalPath(iterator.next()))) {}
                } catch (Exception e) {
                    adResources.cached = false;
                }
                landingPageIsReady = adResources.cached;
            }

            if (!landingPageIsReady) {
                // Follows the same config rule as the video check, using check_landingpage:
                // missing config keeps the check on, and config that fails to parse turns it off.
                boolean checkLandingPage = true;
                try {
                    String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
                    if (!TextUtils.isEmpty(config)) {
                        checkLandingPage = new JSONObject(config).optBoolean("check_landingpage", true);
                    }
                } catch (Exception e) {
                    MathUtils.logException(e, MathUtils.newBuilder("#checkLandingPageHasReady "), "MadsConfig");
                    checkLandingPage = false;
                }
                if (checkLandingPage) {
                    return new Pair<Boolean, String>(false, "landingpage");
                }
            }
        }

        // Reached only when every applicable check passed or was switched off by config.
        return new Pair<Boolean, String>(true, "");
    }

}
