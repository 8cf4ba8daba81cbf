/*
 * Gathers static helpers for the ad layer: a replaceable Provider with a do-nothing fallback,
 * factories for action handlers and header-bidding adapters, ExoPlayer error mapping, readers for
 * remote JSON configs, the reserve and mini-site bridge, waterfall selection, and small toast,
 * file, view and crash-report helpers. Each config reader fetches its config string through
 * app.callback.AdUtils.getStringConfigOrEmpty and parses it again on every call. A missing key,
 * empty config or malformed JSON makes a reader return its hard-coded default instead of throwing.
 */
package app.ads2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import ad.action.ActionHandler;
import app.ads.core.AdUnit;
import ad.loader.SerialMode;
import app.bidding.FbHbAdapter;
import app.bidding.HbAdapter;
import app.reserve.handlers.ButtonStateHandler;
import app.reserve.handlers.CardButtonHandler;
import app.reserve.handlers.ReserveButtonHandler;
import app.host.HostApp;
import ad.action2.JsCallback;
import reserve.popup.ReserveDownloadListener;
import app.popup.ReservePopupHelper;
import reserve.popup.ReservePopupManager;
import ads.request.AdItem;
import ad.info.AdInfo;
import ad.event.AdEventBus;
import ad.util.AppContext;
import ad.util.PackageUtils;
import ad.util.PrefStore;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {
    /**
     * Set by other code; volatile so an assignment made on one thread is seen by readers on other
     * threads.
     */
    public static volatile Provider provider = null;

    /**
     * Installs a NoOpProvider on first use when nothing has been assigned. The check and
     * assignment are not locked, so two racing callers may each create one and the last write
     * stays. A provider assigned later replaces the fallback.
     */
    public static Provider getProvider() {
        if (provider == null) {
            provider = new NoOpProvider();
        }

        return provider;
    }

    /**
     * Returns a new handler on each call: -3 gives ButtonStateHandler, 7 gives
     * ReserveButtonHandler, -4 gives CardButtonHandler, and any other id gives null, which the
     * caller must handle.
     */
    public static ActionHandler createAdLoader(int actionId) {
        if (actionId == -3) {
            return new ButtonStateHandler();
        } else if (actionId == 7) {
            return new ReserveButtonHandler();
        } else if (actionId == -4) {
            return new CardButtonHandler();
        }

        return null;
    }

    /**
     * Refuses everything: nothing is allowed, nothing is cached, the retry limit is 0, tryShow
     * reports failure, and getConfigArray returns null, which callers must check.
     */
    public static class NoOpProvider implements Provider {
        @Override
        public boolean isAllowed(String type, String position) { return false; }
        @Override
        public boolean hasCachedAd(String format, String loader, String unitId) { return false; }
        @Override
        public JSONArray getConfigArray() { return null; }
        @Override
        public void saveConfig(JSONArray config) {}
        @Override
        public int getRetryLimit() { return 0; }
        @Override
        public boolean tryShow(Context context, AdItem adItem, boolean fb, String reason) { return false; }
        @Override
        public void clearCache() {  }
        @Override
        public void handleCallback(JSONObject json, String callback, JsCallback adCallback) {}
    }

    public interface Provider {
        boolean isAllowed(String type, String position);
        boolean hasCachedAd(String format, String loader, String unitId);
        JSONArray getConfigArray();
        void saveConfig(JSONArray config);
        int getRetryLimit();
        boolean tryShow(Context context, AdItem adItem, boolean isPreload, String loadId);
        void clearCache();
        void handleCallback(JSONObject json, String callback, JsCallback adCallback);
    }

    /**
     * Picks the bidding adapter from "hb_dsp_type". A missing or empty value gives null, "fb" in
     * any letter case gives FbHbAdapter, and any other value gives the generic HbAdapter. A
     * JSONException from either constructor also gives null. sdkConfig itself must not be null,
     * since the first call on it is outside the try.
     */
    public static HbAdapter createHbAdapter(JSONObject sdkConfig) {

        String dspType = sdkConfig.optString("hb_dsp_type");
        if (TextUtils.isEmpty(dspType)) {
            return null;
        }
        try {
            if ("fb".equalsIgnoreCase(dspType)) {
                return new FbHbAdapter(sdkConfig);
            }
            return new HbAdapter(sdkConfig);
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Gives a message only for a renderer error whose cause is a decoder initialization failure; a
     * source, unexpected or other renderer error gives an empty string.
     */
    public static String getDecoderErrorMessage(ExoPlaybackException exception) {
        if (exception.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception rendererException = exception.getRendererException();
            if (rendererException instanceof MediaCodecRenderer.DecoderInitializationException) {
                return "Unable to instantiate decoder " + rendererException;
            }
        }
        return "";
    }

    /**
     * Only a source error whose exception is an HTTP data source error maps to error_network; anything else returns an
     * empty string.
     */
    public static String getLoadErrorCode(ExoPlaybackException exception) {
        if (exception.type == ExoPlaybackException.TYPE_SOURCE
                && exception.getSourceException() instanceof HttpDataSource.HttpDataSourceException) {
            return "error_network";
        }
        return "";
    }

    /**
     * Reads "mraid_browser" from mads_config; true is returned when the key, the config or valid
     * JSON is missing.
     */
    public static boolean isMraidBrowserEnabled() {
        try {
            String config = app.callback.AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            if (!TextUtils.isEmpty(config)) {
                JSONObject object = new JSONObject(config);
                return object.optBoolean("mraid_browser", true);
            }
        } catch (Exception ignored) {
        }
        return true;
    }
    /**
     * Reads "btn_characters_count" from mads_config and falls back to 15 on every failure path.
     */
    public static int getButtonCharactersCount() {
        int count = 15;
        try {
            String config = app.callback.AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
            if (!TextUtils.isEmpty(config)) {
                JSONObject object = new JSONObject(config);
                count = object.optInt("btn_characters_count", 15);
            }
        } catch (Exception ignored) {
        }
        return count;
    }
    /**
     * All three fallback paths return 2: empty config, a missing key and a parse failure.
     */
    public static int getPingRetryCount() {
        String config = app.callback.AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (TextUtils.isEmpty(config)) {
            return 2;
        }
        try {
            JSONObject object = new JSONObject(config);
            return object.optInt("ping_retry_count", 2);
        } catch (Exception ignored) {
            return 2;
        }
    }
    /**
     * Reads from reward_config, not mads_config, with 20 as the default.
     */
    public static int getVastClickArea() {
        int count = 20;
        try {
            String config = app.callback.AdUtils.getStringConfigOrEmpty(AppContext.context, "reward_config");
            if (!TextUtils.isEmpty(config)) {
                JSONObject object = new JSONObject(config);
                count = object.optInt("vast_click_area", 20);
            }
        } catch (Exception ignored) {
        }
        return count;
    }

    public static boolean isShowGpDialog() {
        boolean show = true;
        try {
            String config = app.callback.AdUtils.getStringConfigOrEmpty(AppContext.context, "offline_cdn_net_dialog");
            if (!TextUtils.isEmpty(config)) {
                JSONObject object = new JSONObject(config);
                show = object.optBoolean("is_show_gp", true);
            }
        } catch (Exception ignored) {
        }
        return show;
    }

    /**
     * Builds the key "disable_out_ids" or "disable_inner_ids" from isOut. A missing config or
     * array gives an empty list. If reading an element throws, the elements added before it are
     * still returned.
     */
    public static List<String> getDisabledIds(boolean isOut) {
        List<String> list = new ArrayList<>();
        try {
            String config = app.callback.AdUtils.getStringConfigOrEmpty(AppContext.context, "offline_cdn_net_dialog");
            if (!TextUtils.isEmpty(config)) {
                JSONObject object = new JSONObject(config);
                JSONArray jsonArray = object.optJSONArray("disable_" + (isOut ? "out" : "inner") + "_ids");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        list.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public static boolean isHostAppSupported() {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(AppContext.context, HostApp.packageName);
        // A missing host package counts as version code 0, so it fails the 4060212 threshold and
        // the result is false.
        return (packageInfo != null ? packageInfo.versionCode : 0) >= 4060212;
    }

    /**
     * The fallback equals !isOutSide on both paths. Outside links default to false through
     * "auto_perform_browser", and inner links default to true through
     * "auto_perform_inner_browser", so a config without these keys behaves like no config.
     */
    public static boolean shouldAutoOpenBrowser(boolean isOutSide) {
        boolean show = !isOutSide;
        try {
            String config = app.callback.AdUtils.getStringConfigOrEmpty(AppContext.context, "offline_cdn_net_dialog");
            if (!TextUtils.isEmpty(config)) {
                JSONObject object = new JSONObject(config);
                if (isOutSide) {
                    show = object.optBoolean("auto_perform_browser", false);
                } else {
                    show = object.optBoolean("auto_perform_inner_browser", true);
                }
            }
        } catch (Exception ignored) {
        }
        return show;
    }

    /**
     * Takes JSON with "pkg", "adId" and "cid" and returns the reserve button state for the web
     * page. An empty pkg gives null, and any exception gives error JSON with code "-5". On success
     * the "result" field holds a JSON object serialized as a string, with string values. An
     * unknown ad gives {"btstatus":"-1","timeLeft":"-1"}.
     */
    public static String queryReserveStatus(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String pkgName = jsonObject.optString("pkg");
            String adId = jsonObject.optString("adId");
            String campaignId = jsonObject.optString("cid");
            if(!TextUtils.isEmpty(pkgName)) {
                AdInfo reserveInfo = AdEventBus.getInstance().query(pkgName, adId, campaignId);
                Map<String, String> map = new HashMap<>();
                int status = -1;
                if(reserveInfo != null) {
                    // A first query through this path counts as a reservation from the mini-site,
                    // recorded in reserveFrom.
                    if(!reserveInfo.reserved) {
                        reserveInfo.reserved = true;
                        reserveInfo.reserveFrom = "minisite";
                        boolean isInstall = PackageUtils.isAppInstalled(AppContext.context, pkgName);
                        if(!isInstall) {
                            // The new-reserve flag is raised only when the app is not installed
                            // yet.
                            new PrefStore(AppContext.context, "reserve_settings").putBoolean("had_new_reserve", true);
                        }
                        AdEventBus.getInstance().save(reserveInfo);
                    }

                    // An ad still in MINI_SITE moves to NO_RELEASED, or to
                    // RELEASED_WAITING_DOWNLOAD once the current time is past releaseTime. Any
                    // other state is kept.
                    if(reserveInfo.downloadState == AdInfo.DownloadState.MINI_SITE) {
                        reserveInfo.downloadState = AdInfo.DownloadState.NO_RELEASED;
                        if(System.currentTimeMillis() > reserveInfo.releaseTime) {
                            reserveInfo.downloadState = AdInfo.DownloadState.RELEASED_WAITING_DOWNLOAD;
                        }
                    }
                    // Saves on every query, even when nothing changed above.
                    AdEventBus.getInstance().save(reserveInfo);

                    // Only three reserve states map to button codes, 1, 2 and 3; any other state
                    // keeps -1.
                    AdInfo.ReserveState resultState = AdInfo.getReserveState(reserveInfo);
                    if(resultState == AdInfo.ReserveState.NO_RELEASE_NO_RESERVE) {
                        status = 1;
                    }else if(resultState == AdInfo.ReserveState.HAD_RELEASE_NO_RESERVE) {
                        status = 2;
                    }else if(resultState == AdInfo.ReserveState.NO_RELEASE_HAD_RESERVE) {
                        status = 3;
                    }
                }
                map.put("btstatus", status + "");
                map.put("timeLeft", (reserveInfo != null ? reserveInfo.getDuration() : -1L) + "");
                JSONObject reserveJson = new JSONObject(map);
                JSONObject resultJson = app.callback.AdUtils.buildResponseJson("0");
                resultJson.put("result", reserveJson.toString());
                return resultJson.toString();
            }
        }catch (Exception e) {
            return app.callback.AdUtils.buildErrorJson("-5", e).toString();
        }

        return null;
    }

    /**
     * Uses the same lookup as queryReserveStatus, marks the ad reserved if needed, and shows the
     * reserve popup. It returns "" when the popup is shown, null when pkg is empty or no ad
     * matches, and "-5" error JSON on any exception. Unlike queryReserveStatus, it sets neither
     * reserveFrom nor the new-reserve flag.
     */
    public static String openMiniSite(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String pkgName = jsonObject.optString("pkg");
            String adId = jsonObject.optString("adId");
            String campaignId = jsonObject.optString("cid");
            if(!TextUtils.isEmpty(pkgName)) {
                AdInfo reserveInfo = AdEventBus.getInstance().query(pkgName, adId, campaignId);
                if(reserveInfo != null) {
                    if(!reserveInfo.reserved) {
                        reserveInfo.reserved = true;
                        AdEventBus.getInstance().save(reserveInfo);
                    }
                    // openFrom is set after the save above, so that save call does not include it;
                    // the value travels on the object handed to the popup.
                    reserveInfo.openFrom = "minisite";
                    ReservePopupManager popupManager = ReservePopupManager.getInstance();
                    Context context = AppContext.context;
                    // A null manager throws here, and the catch below turns that into the "-5"
                    // error JSON.
                    Objects.requireNonNull(popupManager);
                    ReservePopupHelper.showReservePopup(context, reserveInfo, true, new ReserveDownloadListener(reserveInfo, context));
                    return "";
                }
            }
        }catch (Exception e) {
            return app.callback.AdUtils.buildErrorJson("-5", e).toString();
        }

        return null;
    }


    public static final void showToast(Context context, String string, int length) {
        Toast.makeText(context, string, length).show();
    }

    /**
     * Bit 2 of mask forces LENGTH_SHORT; otherwise the given length is kept. For example mask 3
     * gives a short toast, and mask 1 keeps the length passed in.
     */
    public static void showToastOrDefault(Context context, String string, int length, int mask) {
        if ((mask & 2) != 0) {
            length = Toast.LENGTH_SHORT;
        }
        showToast(context, string, length);
    }


    public static final void reportCrash(Throwable throwable) {
        // Records a non-fatal exception in Crashlytics.
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static final void reportLog(String message) {
        // Adds a line to the Crashlytics log, which is attached to the next report rather than
        // sent alone.
        FirebaseCrashlytics.getInstance().log(message);
    }


    /**
     * Chooses the units to request next, in list order. SERIAL_STRICT looks only at the first unit
     * and returns it if it is idle or filled, otherwise an empty list. Other modes collect idle
     * units whose start delay has passed, skipping non-idle ones. A parallel call with nothing
     * loading takes the first idle unit at once.
     */
    public static  List<AdUnit> selectWaterfall(List<AdUnit> units, SerialMode mode, long startTime, boolean isParallel) {
        if (mode == SerialMode.SERIAL_STRICT) {
            List<AdUnit> result = new ArrayList<>();
            for (AdUnit unit : units) {
                if (unit.isIdle() || unit.isFilled()) {
                    result.add(unit);
                }
                break;
            }
            return result;
        }

        List<AdUnit> list = new ArrayList<>();
        boolean hasLoading = false;
        // Stays at the Integer.MAX_VALUE sentinel unless the parallel branch records the first
        // idle unit's start offset. Later units with an offset up to that value are then taken
        // even before their delay passes.
        long smallestNonZeroDelayStart = Integer.MAX_VALUE;

        for (AdUnit unit : units) {
            // a filled unit ends the selection
            if (unit.hasFilled()) {
                // The filled unit is returned alone only when no earlier unit was chosen;
                // otherwise it is left out and the selection stops.
                if (list.size() == 0) {
                    list.add(unit);
                }
                break;
            }

            if (unit.isLoading()) {
                hasLoading = true;
            }

            // Loading and failed units are skipped, but a loading one has already made later units
            // wait for their delay.
            if (!unit.isIdle()) {
                continue;
            }

            long start;
            // Level mode groups units by level so that units on the same level share one start
            // offset; otherwise each position gets its own.
            if (unit.isLevelMode && unit.level >= 0) {
                start = unit.level * unit.delayTime;
            } else {
                start = unit.index * unit.delayTime;
            }
            // stop at the first unit whose delay has not elapsed yet
            if (!isParallel || hasLoading || !list.isEmpty()) {
                // Example: parallel, delayTime 200, indexes 0, 1 and 2, called 100 ms after
                // startTime. Unit 0 is taken at once with threshold 0. Unit 1 has offset 200, is
                // not due and is above the threshold, so the loop stops and the result is [unit
                // 0]. At 250 ms unit 1 is also due, and the result is [unit 0, unit 1].
                if (System.currentTimeMillis() <= startTime + start) {
                    // Without a recorded threshold, any unit that is not yet due stops the loop.
                    // That includes offset 0 when the call happens in the same millisecond as
                    // startTime.
                    if (smallestNonZeroDelayStart == Integer.MAX_VALUE || start > smallestNonZeroDelayStart) {
                        break;
                    }
                }
            } else {
                if (smallestNonZeroDelayStart == Integer.MAX_VALUE) {
                    smallestNonZeroDelayStart = start;
                }
            }

            list.add(unit);
        }

        return list;
    }


    /**
     * The match is case-sensitive and covers only ".jpeg" and ".jpg", so "a.JPG" and "a.png"
     * return false.
     */
    public static final boolean isImageFile(File file) {
        String path = file.getPath();
        if (path.endsWith(".jpeg")) {
            return true;
        }
        String path2 = file.getPath();
        return path2.endsWith(".jpg");
    }

    /**
     * Only a lower-case ".mp4" ending counts as video.
     */
    public static final boolean isVideoFile(File file) {
        String path = file.getPath();
        return path.endsWith(".mp4");
    }



    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        // GONE also frees the view's layout space, unlike INVISIBLE.
        view.setVisibility(View.GONE);
    }


}
