/*
 * Dispatches actions named by a string, with JSON text as parameters, to handlers that reply with
 * status codes or JSON text. handleAction is the entry point: getAdParam needs no parameters,
 * every other action first parses jsonParam, and an unknown action yields "-1". The unified
 * download path reads download fields from the JSON, launches an already installed app directly,
 * and otherwise builds a DownloadRequest whose listener and result callback report back through
 * the supplied ActionCallback under the given key. Reservation and status queries build small JSON
 * replies, and errors caught here are logged and mostly answered with code "-5".
 */
package ad.action2;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.util.HashMap;

import ad.util.AdLauncher;
import ad.util.AppContext;
import ad.util.PackageUtils;
import ad.util.PrefStore;
import app.callback.AdUtils;
import app.callback.DownloadRequest;
import app.callback.Launcher;
import app.crypto.CountLock;
import app.download.DownloadCenter;
import app.mraid.WebBridge;
import app.proxy.DownloadProxy;
import ad.event.AdEventBus;
import ads.request.AdItem;
import ad.info.AdInfo;

import org.json.JSONObject;

import san.ui.AdActivity;
import app.util.MathUtils;

public class ActionManager {
    /**
     * Context supplied at construction; used for package checks, the "Settings" preferences and
     * launching apps or the market.
     */
    public Context context;
    /**
     * Shared static counters; every update stores a sum taken modulo 128, so after any update the
     * value lies in 0..127.
     */
    public static int rotatorB_1;
    public static int rotatorA_1 = 1;

    public ActionManager(Context context) {
        this.context = context;
    }

    /**
     * Wraps getAdInfo's text in a response JSON built for code "0", under the "result" key; any
     * exception while building it returns the error JSON for code "-5" instead.
     */
    public final String getAdParam(Context context) {
        int i = rotatorB_1 + 119;
        rotatorA_1 = i % 128;
        String result;
        try {
            JSONObject resultJson = AdUtils.buildResponseJson("0");
            resultJson.put("result", getAdInfo(context));
            result = resultJson.toString();
        } catch (Exception e) {
            return AdUtils.buildErrorJson("-5", e).toString();
        }
        int i2 = rotatorB_1 + 21;
        rotatorA_1 = i2 % 128;
        if (i2 % 2 != 0) {
            return result;
        }
        throw null;
    }

    /**
     * Starts or redirects an app download described by params. Fields are read in three guarded
     * groups, and a failure in any group, or in building or launching the request, jumps out of
     * the failed block to the single exception log. The labelled blocks give three exits: launched
     * when the app is already installed, finished when the request has been handed off, and failed
     * when an error was logged.
     */
    public final void startUnifiedDownload(JSONObject params, String key, ActionCallback callback) {
        String listenerPkgName = params.optString("pkgName");
        // The "Settings" preferences are shared with DownloadListener, which stores the latest
        // progress JSON under the package name, and with handleAction's downloadStatus branch,
        // which removes that entry once the app is installed.
        PrefStore settings = new PrefStore(this.context, "Settings");
        Context appContext = this.context;
        // The listener is created before any parsing, so the request built later reports every
        // event under this same key.
        DownloadListener listener = new DownloadListener(callback, key, settings, listenerPkgName);
        launched:
        {
            finished:
            {
                Exception error;
                failed:
                {
                    String url;
                    String name;
                    long fileSize;
                    boolean optionFlag;
                    String pkgName;
                    try {
                        url = params.optString("url");
                        name = params.optString("name");
                        fileSize = params.optLong("fileSize");
                        optionFlag = params.optBoolean(unscramble("",
                                9 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern());
                        pkgName = params.optString("pkgName");
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                    // A missing display name falls back to the package name.
                    if (TextUtils.isEmpty(name)) {
                        int i = rotatorA_1 + 71;
                        rotatorB_1 = i % 128;
                        if (i % 2 != 0) {
                            throw null;
                        }
                        name = pkgName;
                    }

                    String portal;
                    String pid;
                    String sourceTag;
                    String sourceExtra;
                    String did;
                    String cpiParam;
                    String actionTypeText;
                    int actionType;
                    try {
                        portal = params.optString("portal");
                        pid = params.optString("pid");
                        sourceTag = params.optString("");
                        sourceExtra = params.optString("");
                        did = params.optString("did");
                        cpiParam = params.optString("cpiparam");
                        actionTypeText = params.optString("actionType");
                        // Empty actionType text means 0; non-numeric text throws
                        // NumberFormatException and ends in the failed branch.
                        actionType = TextUtils.isEmpty(actionTypeText) ? 0 : Integer.parseInt(actionTypeText);
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                    if (TextUtils.isEmpty(actionTypeText)) {
                        int i = rotatorA_1 + 23;
                        rotatorB_1 = i % 128;
                    }

                    int minVersionCode;
                    String subPortal;
                    String[] trackUrls;
                    int versionCode;
                    String versionName;
                    String gpUrl;
                    int downloadMode;
                    String marketUrl;
                    try {
                        String minVersionText = params.optString("minVersionCode");
                        // minVersionCode and versionCode follow the same rule as actionType: empty
                        // text gives 0, text that is not a number leads to the failed branch.
                        minVersionCode = TextUtils.isEmpty(minVersionText) ? 0 : Integer.parseInt(minVersionText);
                        subPortal = params.optString("subPortal");
                        String trackUrlsText = params.optString("trackUrls");
                        // trackUrls is split on commas, so "a,b" becomes two entries; empty text
                        // leaves it null rather than an empty array.
                        trackUrls = TextUtils.isEmpty(trackUrlsText) ? null : trackUrlsText.split(",");
                        String versionCodeText = params.optString("versionCode");
                        versionCode = TextUtils.isEmpty(versionCodeText) ? 0 : Integer.parseInt(versionCodeText);
                        versionName = params.optString("versionName");
                        gpUrl = params.optString("gpUrl");
                        downloadMode = params.optInt("downloadMode");
                        AdUtils.logDebug("Mads.ActionManager", ":" + params.toString());
                        // marketUrl prefers gpUrl and falls back to the download url, e.g. an
                        // empty gpUrl with url "x" gives "x".
                        marketUrl = TextUtils.isEmpty(gpUrl) ? url : gpUrl;
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                    // Only a non-empty package name can be checked for installation; otherwise the
                    // method goes straight to building a request.
                    if (!TextUtils.isEmpty(pkgName)) {
                        int i = rotatorA_1 + 119;
                        rotatorB_1 = i % 128;
                        try {
                            // An already installed app is launched instead of downloaded
                            if (PackageUtils.isAppInstalled(this.context, pkgName)) {
                                // The market url is passed along with the package, and leaving
                                // through launched skips building any download request.
                                AdLauncher.launchInstalled(this.context, sourceTag, marketUrl, pkgName);
                                break launched;
                            }
                        } catch (Exception e) {
                            error = e;
                            break failed;
                        }
                    }

                    // A non-empty url leads to a full request with status listener and result
                    // callback sent to DownloadProxy; an empty url leads to a plain request sent
                    // to Launcher followed by opening the market.
                    boolean emptyUrl = TextUtils.isEmpty(url);
                    DownloadRequest request;
                    try {
                        if (!emptyUrl) {
                            DownloadRequest.Builder builder = new DownloadRequest.Builder();
                            // Both branches fill the same app, source and url fields in the same
                            // order, so a new field must be added to both.
                            builder.setAppInfo(pkgName, versionName, versionCode, name, fileSize);
                            builder.extras = null;
                            builder.sourceTag = sourceTag;
                            builder.setSource(pid, "minisite", null, sourceExtra);
                            builder.did = did;
                            builder.cpiParam = cpiParam;
                            builder.subPortal = subPortal;
                            builder.minVersionCode = minVersionCode;
                            builder.setUrls(url, gpUrl, trackUrls);
                            builder.subPortal = "";
                            // The bridge carries the listener so status events reach the web
                            // callback; the handler records or clears the final url and shows a
                            // failure notification.
                            ListenerBridge bridge = new ListenerBridge(listener);
                            DownloadActionHandler handler = new DownloadActionHandler(downloadMode, url, appContext, pkgName);
                            builder.statusListener = bridge;
                            builder.resultCallback = handler;
                            builder.actionType = actionType;
                            builder.portal = portal;
                            builder.optionFlag = optionFlag;
                            DownloadRequest sdkRequest = new DownloadRequest(builder);
                            try {
                                // DownloadProxy gets the application-wide context, and its
                                // exceptions are only logged at debug level, so they never reach
                                // the failed branch or the exception log.
                                DownloadProxy.startDownload(AppContext.context, sdkRequest);
                                break finished;
                            } catch (Exception e) {
                                AdUtils.logDebug("SdkExInitProxy", "unifiedDownloader exception=" + e.getMessage());
                                break finished;
                            }
                        }
                        // Reached only when url is empty: this request has no status listener or
                        // result callback, so no progress events are sent back for it.
                        DownloadRequest.Builder builder = new DownloadRequest.Builder();
                        builder.setAppInfo(pkgName, versionName, versionCode, name, fileSize);
                        builder.extras = null;
                        builder.sourceTag = sourceTag;
                        builder.setSource(pid, "minisite", null, sourceExtra);
                        builder.did = did;
                        builder.cpiParam = cpiParam;
                        builder.subPortal = subPortal;
                        builder.minVersionCode = minVersionCode;
                        builder.setUrls(url, gpUrl, trackUrls);
                        builder.subPortal = "";
                        builder.actionType = actionType;
                        builder.portal = portal;
                        builder.optionFlag = optionFlag;
                        request = new DownloadRequest(builder);
                    } catch (Exception e) {
                        error = e;
                        break failed;
                    }
                    try {
                        // Launcher.launch runs before launchMarket; if it throws, the market is
                        // not opened and the error is logged through the failed path.
                        Launcher.launch(this.context, request);
                        AdLauncher.launchMarket(this.context, marketUrl, pkgName, sourceTag);
                        break finished;
                    } catch (Exception e) {
                        error = e;
                    }
                }
                // Single log point for every error routed out of the failed block.
                MathUtils.logException(error, MathUtils.newBuilder("---------exception:"), "Mads.ActionManager");
            }
            int i = rotatorB_1 + 113;
            rotatorA_1 = i % 128;
            if (i % 2 == 0) {
                throw null;
            }
        }
        int i = rotatorB_1 + 91;
        rotatorA_1 = i % 128;
        if (i % 2 == 0) {
            int quotient = 8 / 0; // always throws ArithmeticException
        }
    }

    /**
     * Reports the reservation button status for the package in the "pkg" field: 2 when it is
     * installed, otherwise 1, 2 or 3 from the matching ad's reserve state, or -1 when no ad info
     * matches or the state is another value. An empty pkg returns null, and malformed jsonParam
     * returns the "-5" error JSON.
     */
    public final String getReservationInfo(Context context, String jsonParam) {
        int i = rotatorB_1 + 37;
        rotatorA_1 = i % 128;
        String result;
        try {
            JSONObject params = new JSONObject(jsonParam);
            String pkgName = params.optString("pkg");
            String firstExtra = params.optString("");
            String secondExtra = params.optString("");
            HashMap<String, String> statusMap = new HashMap<>();
            int status = -1;
            if (TextUtils.isEmpty(pkgName)) {
                result = null;
            } else {
                // Ad info is looked up even for installed apps, so timeLeft still comes from it
                // when a match exists.
                AdInfo adInfo = AdEventBus.getInstance().findAdInfo(pkgName, firstExtra, secondExtra);
                if (!PackageUtils.isAppInstalled(AppContext.context, pkgName)) {
                    if (adInfo != null) {
                        AdInfo.ReserveState state = AdInfo.getReserveState(adInfo);
                        // Mapping: NO_RELEASE_NO_RESERVE gives 1, HAD_RELEASE_NO_RESERVE gives 2,
                        // NO_RELEASE_HAD_RESERVE gives 3.
                        if (state == AdInfo.ReserveState.NO_RELEASE_NO_RESERVE) {
                            status = 1;
                        } else if (state == AdInfo.ReserveState.HAD_RELEASE_NO_RESERVE) {
                            status = 2;
                        } else if (state == AdInfo.ReserveState.NO_RELEASE_HAD_RESERVE) {
                            status = 3;
                        }
                    }
                } else {
                    status = 2;
                }
                statusMap.put("btstatus", "" + status);
                // timeLeft is the ad's duration, or -1 when no ad info was found; both values are
                // stored as strings.
                statusMap.put("timeLeft", "" + (adInfo != null ? adInfo.getDuration() : -1L));
                JSONObject statusJson = new JSONObject(statusMap);
                JSONObject resultJson = AdUtils.buildResponseJson("0");
                // result holds the status JSON as a string rather than a nested object, so readers
                // must parse it a second time.
                resultJson.put("result", statusJson.toString());
                result = resultJson.toString();
            }
        } catch (Exception e) {
            result = AdUtils.buildErrorJson("-5", e).toString();
        }
        int i2 = rotatorA_1 + 51;
        rotatorB_1 = i2 % 128;
        return result;
    }

    /**
     * Entry point for web actions. Returns "-4" for empty jsonParam, "-1" for an unknown action,
     * "-5" after an exception logged here, and otherwise the handler's reply; unifiedDownloader
     * and an asynchronous downloadStatus return an empty string at once and answer later through
     * callback under key.
     */
    public String handleAction(String portal, String action, String key, String jsonParam, ActionCallback callback) {
        String emptyResult = "";
        MathUtils.logWithExtra(new StringBuilder().append("portal=").append(portal).append(", action = ").append(action)
                .append(", jsonParam="), jsonParam, "Mads.ActionManager");
        String pkgName;
        JSONObject statusJson;
        try {
            // getAdParam is tested before the jsonParam check, so it works with empty parameters.
            if ("getAdParam".equals(action)) {
                int i = rotatorB_1 + 41;
                rotatorA_1 = i % 128;
                if (i % 2 != 0) {
                    return getAdParam(this.context);
                }
                getAdParam(this.context);
                throw null;
            }
            if (TextUtils.isEmpty(jsonParam)) {
                return "-4";
            }
            // Parsed once for all remaining actions; invalid JSON ends in the catch with "-5",
            // even for actions such as getReservationInfo that parse jsonParam again themselves.
            JSONObject params = new JSONObject(jsonParam);
            if (!"downloadStatus".equals(action)) {
                if ("unifiedDownloader".equals(action)) {
                    startUnifiedDownload(params, key, callback);
                    return emptyResult;
                }
                if ("getReservationInfo".equals(action)) {
                    return getReservationInfo(this.context, jsonParam);
                }
                if ("addReservationInfo".equals(action)) {
                    int counter = rotatorA_1;
                    rotatorB_1 = (counter + 23) % 128;
                    int i = counter + 61;
                    rotatorB_1 = i % 128;
                    if (i % 2 == 0) {
                        // addReservation and openDownloadCenter receive the raw JSON text, and
                        // their replies are returned unchanged.
                        String result = DownloadCenter.addReservation(jsonParam);
                        int i2 = rotatorB_1 + 119;
                        rotatorA_1 = i2 % 128;
                        if (i2 % 2 != 0) {
                            return result;
                        }
                        throw null;
                    }
                    DownloadCenter.addReservation(jsonParam);
                    throw null;
                }
                if (!"goToDownloadCenter".equals(action)) {
                    return "-1";
                }
                int counter = rotatorB_1;
                rotatorA_1 = (counter + 3) % 128;
                int i = counter + 123;
                rotatorA_1 = i % 128;
                if (i % 2 != 0) {
                    return DownloadCenter.openDownloadCenter(jsonParam);
                }
                DownloadCenter.openDownloadCenter(jsonParam);
                throw null;
            }

            int i = rotatorA_1 + 59;
            rotatorB_1 = i % 128;
            pkgName = params.optString("pkgName");
            // An empty or not-installed package is answered asynchronously through
            // DownloadCenter's status query; an installed package is answered immediately with a
            // copy of the params plus an action field.
            if (TextUtils.isEmpty(pkgName) || !PackageUtils.isAppInstalled(this.context, pkgName)) {
                String statusPkgName = params.optString("pkgName");
                StatusCallback statusCallback = new StatusCallback(this, callback, key, statusPkgName);
                // queryStatus replies later through StatusCallback, so this method returns before
                // the status is known.
                DownloadCenter.getInstance().queryStatus(params, key, statusCallback);
                int i2 = rotatorB_1 + 37;
                rotatorA_1 = i2 % 128;
                if (i2 % 2 != 0) {
                    return emptyResult;
                }
                int quotient = 27 / 0; // always throws ArithmeticException
                return emptyResult;
            }
            // A fresh copy of the request JSON, so the added action field does not change params.
            statusJson = new JSONObject(jsonParam);
            statusJson.put("action",
                    unscramble("",
                            TextUtils.lastIndexOf("", '0', 0, 0) + 10).intern());
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("---------exception:"), "Mads.ActionManager");
            return "-5";
        }
        // With no callback, the installed case sends nothing but still clears the stored progress
        // and returns "0".
        if (callback != null) {
            String statusText;
            try {
                int i = rotatorA_1 + 69;
                rotatorB_1 = i % 128;
                statusText = statusJson.toString();
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("---------exception:"), "Mads.ActionManager");
                return "-5";
            }
            // Precondition: callback must be a WebBridge.ActionResultCallback; this cast sits
            // outside the try blocks, so another type throws out of handleAction.
            WebBridge.ActionResultCallback resultCallback = (WebBridge.ActionResultCallback) callback;
            try {
                resultCallback.sendResult(key, statusText);
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("---------exception:"), "Mads.ActionManager");
                return "-5";
            }
            int i = rotatorA_1 + 43;
            rotatorB_1 = i % 128;
        }
        try {
            // Removes the progress JSON that DownloadListener saved under this package, since the
            // app is installed; "0" reports success.
            new PrefStore(this.context, "Settings").remove(pkgName);
            return "0";
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("---------exception:"), "Mads.ActionManager");
            return "-5";
        }
    }

    // Reverses the pairwise char scrambling used for hidden strings
    public static String unscramble(String text, int length) {
        char[] source = text.toCharArray();
        // CountLock.count serves as the read position, so the whole decode runs under
        // CountLock.lock; concurrent callers would otherwise move each other's index.
        synchronized (CountLock.lock) {
            char[] decoded = new char[source.length];
            CountLock.count = 0;
            char[] pair = new char[2];
            // Each iteration decodes the chars at count and count+1 and then advances count by 2,
            // until count reaches the input length.
            while (true) {
                int index = CountLock.count;
                if (index >= source.length) {
                    // Only the first length decoded chars are returned, so length must not exceed
                    // the input length.
                    return new String(decoded, 0, length);
                }
                pair[0] = source[index];
                index++;
                pair[1] = source[index];
                int sum = 58224;
                // Sixteen rounds of a TEA-like two-word step: each round subtracts from one char a
                // mix of the other char, the running sum and fixed constants, then sum drops by a
                // fixed step, all in 16-bit char arithmetic.
                for (int round = 0; round < 16; round++) {
                    pair[1] -= (pair[0] + sum) ^ ((pair[0] << 4) + 20499) ^ ((pair[0] >>> 5) + 44536);
                    pair[0] -= (pair[1] + sum) ^ ((pair[1] << 4) + 1621) ^ ((pair[1] >>> 5) + 27988);
                    sum -= 40503;
                }
                int position = CountLock.count;
                decoded[position] = pair[0];
                decoded[position + 1] = pair[1];
                CountLock.count = position + 2;
            }
        }
    }

    /**
     * Returns the JSON text of the AdItem held by an AdActivity context, or an empty string when
     * the context is another type or holds no ad item.
     */
    public final String getAdInfo(Context context) {
        int i = rotatorB_1 + 41;
        int counter = i % 128;
        rotatorA_1 = counter;
        String adJson = "";
        if (i % 2 != 0) {
            if (!(context instanceof AdActivity)) {
                return adJson;
            }
        } else {
            boolean isAdActivity = context instanceof AdActivity;
            int quotient = 57 / 0; // always throws ArithmeticException
            if (!isAdActivity) {
                return adJson;
            }
        }
        counter += 101;
        rotatorB_1 = counter % 128;
        AdItem adItem = ((AdActivity) context).adItem;
        if (adItem != null) {
            adJson = adItem.json.toString();
        }
        return adJson;
    }

}
