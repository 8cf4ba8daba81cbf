/*
 * Sends an ad's show and click tracking urls on background threads with retries, and follows an
 * ad's landing page to the url it ends at, either in a WebView or by plain HTTP redirects.
 * reportShow and reportClick share the static cached executor and the clientId field, which
 * fillClientId fills from the web user agent before any report is queued. trackLandingPage
 * installs a WebViewClient whose callbacks compete to deliver a single result, guarded by a
 * per-call flag and mirrored in pageFinished. resolveRedirect instead walks 302 responses on the
 * calling thread. getInstance returns the lazily created shared instance.
 */
package app.evdador;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ad.cache.MadsHelper;
import ad.util.AppContext;
import ads.request.AdItem;
import ads.stats.CpiStatsReporter;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AttributionManager {

    private static final String TAG = "AD.Mads.AttributionManager";

    /**
     * Shared by every instance; the cached pool starts a thread when none is idle, so one report's
     * retry sleeps never hold up another report.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public volatile boolean showUploaded = false;
    /**
     * AttributionResetTask sets this back to false once its delay passes.
     */
    public volatile boolean clickUploaded = false;
    /**
     * Set once a landing result has been delivered. Each trackLandingPage call also keeps its own
     * flag, which its WebView callbacks check, so the UrlCallback fires at most once per call.
     */
    public boolean pageFinished;

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile AttributionManager instance = null;

    public interface UrlCallback {
        /**
         * success tells whether the chain ended normally, and endUrl is the url it stopped at,
         * which is the failing url on error.
         */
        void onResult(boolean success, String endUrl);
    }

    public interface ReportCallback {
        /**
         * hasFailure is true when at least one url still failed after all of its attempts.
         */
        void onResult(boolean hasFailure);
    }

    /**
     * Returns without calling the callback when urls is null or empty. Otherwise the callback runs
     * once, on an executor thread, after every url has been tried.
     */
    public void reportShow(final List<String> urls, final AdItem adItem, final ReportCallback callback) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        // Runs before queueing so that the task, which reads the clientId field when it runs,
        // finds it filled.
        fillClientId();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // true as soon as one url could not be tracked after all retries
                boolean hasFailure = false;
                for (int i = 0; i < urls.size(); i++) {
                    String url = urls.get(i);
                    boolean trackSuccess = false;
                    int retryCount = 0;
                    // The retry limit is read again on every pass and also passed to
                    // trackRedirectUrl as the total. If it is zero or less, no attempt is made and
                    // every url counts as a failure.
                    while (trackSuccess == false && retryCount < app.ads2.AdUtils.getPingRetryCount()) {
                        trackSuccess = MadsHelper.trackRedirectUrl(url, clientId, ReportType.SHOW, retryCount, app.ads2.AdUtils.getPingRetryCount(), adItem.getUserAgent());
                        AdUtils.logDebug(TAG, "#reportShow Ad show, track success = " + trackSuccess + "   retryCount = " + retryCount);
                        retryCount++;
                        if (trackSuccess == false) {
                            try {
                                // The wait grows with the url's index: the first url (i=0) waits
                                // 3000 ms and the third (i=2) waits 7000 ms. It also happens after
                                // the last failed attempt, and an interrupt only cuts the wait
                                // short.
                                Thread.sleep(2000l * i + 3000l);
                            } catch (Exception e) {

                            }
                        }
                    }

                    if (trackSuccess == false) {
                        hasFailure = true;
                    }
                }

                if (callback != null) {
                    callback.onResult(hasFailure);
                }
            }
        });

    }

    public void reportClick(final List<String> urls, final AdItem adItem, final ReportCallback callback) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        fillClientId();

        // Defaults to 1 both when the config is absent and when reading it throws, so the retry
        // path is the fallback.
        int reportMethod = 1;
        try {
            reportMethod = AdUtils.getIntConfig(AppContext.context, "report_method", 1);
        } catch (Exception ignore) {
        }

        // 直接使用重试机制
        if (reportMethod == 1) {

            // Same retry and wait loop as reportShow, but with ReportType.CLICK; the urls are sent
            // without macro replacement.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // true as soon as one url could not be tracked after all retries
                    boolean hasFailure = false;
                    for (int i = 0; i < urls.size(); i++) {
                        String url = urls.get(i);
                        boolean trackSuccess = false;
                        int retryCount = 0;
                        while (trackSuccess == false && retryCount < app.ads2.AdUtils.getPingRetryCount()) {
                            trackSuccess = MadsHelper.trackRedirectUrl(url, clientId, ReportType.CLICK, retryCount, app.ads2.AdUtils.getPingRetryCount(), adItem.getUserAgent());
                            AdUtils.logDebug(TAG, "#reportClick Ad click, track success = " + trackSuccess + "  retryCount = " + retryCount);
                            retryCount++;
                            if (trackSuccess == false) {
                                try {
                                    Thread.sleep(2000l * i + 3000l);
                                } catch (Exception e) {

                                }
                            }
                        }

                        if (trackSuccess == false) {
                            hasFailure = true;
                        }

                        AdUtils.logDebug(TAG, "#reportClick Ad click, track url = " + url);
                    }

                    if (callback != null) {
                        callback.onResult(hasFailure);
                    }

                }
            });
        } else {
            // 使用事件分发机制
            for (int i = 0; i < urls.size(); i++) {
                // Any value other than 1 takes this path. Each url has its macros replaced and
                // becomes its own ClickReportTask, and the callback is handed to every task.
                String url = urls.get(i);
                url = AdDownloadHelper.replaceAllMacros(url);
                String userAgent = adItem.getUserAgent();

                // Taken from the clock, so two urls dispatched within the same millisecond share
                // an event id.
                long eventId = System.currentTimeMillis();

                ClickReportTask task = new ClickReportTask(this, callback, eventId, url, userAgent);

                EventDispatcher.getInstance().dispatch(AppContext.context, url, clientId, task);
            }
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each creating one.
     */
    public static AttributionManager getInstance() {
        if (instance == null) {
            synchronized (AttributionManager.class) {
                if (instance == null) {
                    instance = new AttributionManager();
                }
            }
        }

        return instance;
    }

    public void trackLandingPage(final WebView webView, final String url, final UrlCallback callback) {
        // Cleared for the new call. Each call's callbacks decide using their own finished flag, so
        // clearing this shared field does not reopen an earlier call.
        pageFinished = false;
        // A one-element array so the anonymous client can change it. It keeps the callback to a
        // single call even when several WebView events fire.
        final boolean[] finished = {false};

        if (webView == null) {
            // A null webView fails at once with the url that was asked for.
            callback.onResult(false, url);
            return;
        }

        boolean isPlayStoreUrl = AdDownloadHelper.isPlayStoreUrl(url);

        if (isPlayStoreUrl) {
            // A Play Store url succeeds at once but is still loaded below. Once the flag is set,
            // later WebView events no longer call the callback.
            callback.onResult(true, url);
            pageFinished = finished[0] = true;
        }

        // Replaces any client already set on this WebView, so only this call's callbacks react to
        // its events from now on.
        webView.setWebViewClient(new WebViewClient() {
            // The first page to finish loading ends the chain as success with that page's url.
            // Pages finished later, for example after a redirect, are ignored by the flag.
            @Override
            public void onPageFinished(WebView view, String url) {

                AdUtils.logDebug(TAG, "onPageFinished url : " + url);

                if (callback != null) {
                    if (!finished[0]) {
                        pageFinished = finished[0] = true;
                        callback.onResult(true, url);
                    }

                }

                super.onPageFinished(view, url);
            }

            // Older error callback. On M and above the super call in the newer overload also
            // reaches this one for main-frame errors, and the per-call flag keeps the callback to
            // one call.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (callback != null) {
                    if (!finished[0]) {
                        callback.onResult(false, failingUrl);
                        pageFinished = finished[0] = true;
                    }

                }

                // Recorded even after the result has already been delivered.
                CpiStatsReporter.reportRedirectError(errorCode, description, failingUrl);

                AdUtils.logDebug(TAG, "onReceivedError errorCode : " + errorCode + "  description :" + description);
            }

            // Returning true stops the WebView from loading the url itself; super leaves loading
            // to the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                AdUtils.logDebug(TAG, "shouldOverrideUrlLoading url : " + url);

                if (url == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                if (AdDownloadHelper.isPlayStoreUrl(url)) {
                    if (callback != null) {
                        if (!finished[0]) {
                            callback.onResult(true, url);
                            pageFinished = finished[0] = true;
                        }

                    }
                    // Play Store urls are never loaded, even after the result has been delivered.
                    return true;
                }

                // Schemes other than http and https end the chain as success and are not loaded.
                // Once this call's result is delivered, they fall through to macro handling instead.
                if (!URLUtil.isNetworkUrl(url)) {
                    if (callback != null) {
                        if (!finished[0]) {
                            callback.onResult(true, url);
                            pageFinished = finished[0] = true;
                            return true;
                        }
                    }
                }

                // If no macro changes the url, the WebView loads it as usual. Otherwise the
                // original load is cancelled and the url with macros replaced is loaded in its
                // place.
                String retReplace = AdDownloadHelper.replaceAllMacros(url);
                if (url.equals(retReplace)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    view.loadUrl(retReplace);
                    return true;
                }
            }

            // Only called by the WebView on API 23 and above; the annotation only tells lint about
            // this.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors end the chain, so a failed image or script on the page
                // does not fail it.
                if (callback != null && request.isForMainFrame()) {
                    if (!finished[0]) {
                        callback.onResult(false, request.getUrl().toString());
                        pageFinished = finished[0] = true;
                    }

                }

                // Recorded for every failed resource, not just the main frame, because the
                // isForMainFrame check guards only the callback.
                CpiStatsReporter.reportRedirectError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                AdUtils.logDebug(TAG, "onPageStarted url : " + url);
                super.onPageStarted(view, url, favicon);
            }
        });

        // Loaded after the client is set, so the first page's events reach it.
        webView.loadUrl(url);
    }

    /**
     * Follows 302 responses recursively, at most 20, with automatic redirects off, and reports
     * the url reached. A 200 succeeds with its Location header if present, otherwise with the
     * current url. Any other code, a 21st 302, or an exception, fails with the current url.
     */
    public void resolveRedirect(String urlString, UrlCallback callback, String userAgent) {
        // Starts the recursion with a redirect count of zero.
        resolveRedirect(urlString, callback, userAgent, 0);
    }

    /**
     * Each hop runs inside the try of the hop before it, so that hop's connection is closed only
     * after the deeper call returns. A 302 without a Location header makes the next level's new
     * URL(null) throw, which ends in failure with a null url.
     */
    private void resolveRedirect(String urlString, UrlCallback callback, String userAgent, int redirects) {
        HttpURLConnection connection = null;      //HttP connection.
        try {
            URL url = new URL(urlString);          //Create URL object using urlString.

            connection = (HttpURLConnection) url.openConnection();                  //open URL connection by casting returned URLConnection object.
            // The timeout applies to each hop on its own, not to the whole chain.
            connection.setConnectTimeout(CommonUtils.getTimeout());                       //Set Connection timeout in millis.
            connection.setReadTimeout(CommonUtils.getTimeout());                          // Set read timeout in millis.
            // Redirects are turned off so that each 302 comes back here and is counted against the
            // limit.
            connection.setInstanceFollowRedirects(false);          //Set whether the connection should automatically follow redirect, default is true
            connection.setRequestProperty("User-Agent", userAgent);
            // Sends the request. A 400-or-higher status makes this throw, which ends in the catch
            // as failure.
            connection.getContent();              //a nice object or a stream
            int responseCode = connection.getResponseCode();

            // Only 302 is followed; 301, 303 and 307 fail below. At redirects=20 a further 302
            // also fails, so at most 20 hops are followed.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP && redirects < 20) {
                String location = connection.getHeaderField("Location");           //Get the redirection link.
                resolveRedirect(location, callback, userAgent, redirects + 1);        //Recursively resolve the redirection link.
                return;

            } else if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // A Location header on a 200 response is taken as the final url.
                String lastUrl = connection.getHeaderField("Location");

                if (TextUtils.isEmpty(lastUrl)) {
                    lastUrl = urlString;
                }

                callback.onResult(true, lastUrl);
                return;
            }
            // Any other status fails with the url of this hop.
            callback.onResult(false, urlString);

        } catch (Exception e) {
            // Covers malformed or null urls, timeouts and I/O errors; each ends in failure with
            // this hop's url.
            callback.onResult(false, urlString);
        } finally {
            if (connection != null) {
                //Remember to disconnect.
                connection.disconnect();
            }
        }
    }

    /**
     * Sent with every tracked url. reportShow and reportClick replace it with the web user agent
     * when empty, and AttributionResetTask replaces it after its delay.
     */
    public String clientId;

    /**
     * A non-empty id is left alone, so an id set by AttributionResetTask is kept.
     */
    private void fillClientId() {
        if (TextUtils.isEmpty(clientId)) {
            clientId = AdUtils.getWebUserAgent();
        }
    }

}
