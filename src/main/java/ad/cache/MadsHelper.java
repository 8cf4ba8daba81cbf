/*
 * Static helpers that an ad SDK calls to fire tracking URLs, queue report and cache tasks, read
 * settings from remote JSON config, send stats events and check pacing and frequency caps. Most
 * work that touches the network or storage is handed to TaskExecutor as a task. trackRedirectUrl
 * issues the request itself and follows 302 redirects by calling itself again. Config readers
 * parse the JSON string again on every call and fall back to fixed defaults when it is empty or
 * unparsable. The pacing and capping checks compare counters and timestamps held by the
 * AdControlManager singleton with per-placement and per-spot limits. saveAdsToCache writes play
 * queues and ads into the AdCacheDatabase singleton under its monitor, using one transaction for
 * each.
 */
package ad.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.ads.core.TaskExecutor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Pattern;

import ad.util.ArithState;
import ad.util.AppContext;
import ad.util.PrefStore;
import ad.util.SourceDownloadUtils;
import ad.util.AppUtils;

import ads.download.ApkFileObserver;
import ads.download.ApkObserverRegistry;
import ads.download.BrowserClickTask;

import app.evdador.CommonUtils;
import app.evdador.EffectReportTask;
import app.evdador.ReportUrlsCallbackTask;
import app.evdador.ReportUrlsQuietTask;
import app.evdador.ResultCallback;
import app.evdador.ReportType;
import app.evdador.TaskCounter;

import app.ad2.AdControlConfig;
import app.ad2.AdControlManager;

import ads.request.AdItem;
import ads.request.AdItemInfo;
import ads.request.AdLoadType;
import ads.request.AdMaterial;

import ads.stats.CpiStatsReporter;

import app.applist2.AdDownloadHelper;

import app.stats.StatsHelper;

import app.source.SourceManager;

import app.download.model.MediaType;

import app.download2.DownloadAdapter;

import app.loader.SourceDownloader;

import app.callback.AdUtils;

import app.autodialog.OfflineGuideDialog;
import app.autodialog.DialogConfirmAction;
import app.autodialog.OfflineDismissAction;

import app.ads.task.AdSaveTask;
import app.ads.task.NativeAdRemoveTask;
import app.ads.task.AdListener;
import app.ads.task.DashSupportTask;
import app.ads.task.ResponseAdCacheTask;

import ad.info.AdInfo;
import app.reserve.AdStartTask;

import app.slice.SliceConfig;

import app.sourceconfig.SourceLoadConfig;

import app.net.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import san.b.AdError;

public class MadsHelper {

  public static boolean debugEnabled;
  public static long cacheTimestamp;
  /**
   * Only the exact value "1" turns on the pacing and capping debug output sent through logDebug;
   * null or any other value keeps it silent.
   */
  public static String debugFlag;

  /**
   * Replaces every {PLAYDURATION} macro with the played duration and hands the new list to
   * sendAdRequests, which sends the requests in the background. For example, "…&d={PLAYDURATION}"
   * with 15 becomes "…&d=15". An empty list produces no task, because sendAdRequests returns
   * early.
   */
  public static void sendPlayDurationTrack(List<String> list, int playDuration, String adId) {
    ArrayList arrayList = new ArrayList();
    Iterator it = list.iterator();
    while (it.hasNext()) {
      arrayList.add(((String) it.next()).replace("{PLAYDURATION}", String.valueOf(playDuration)));
    }
    sendAdRequests(arrayList, ReportType.VIDEO, adId);
  }

  /**
   * Queues an EffectReportTask with a fresh empty list. Any exception while queuing is swallowed,
   * so callers never see a failure.
   */
  public static void loadAdsAsync(Context context, String placementId, int effectType) {
    try {
      TaskExecutor.getInstance().execute(new EffectReportTask(context, placementId, new ArrayList(), effectType), 2);
      TaskCounter.index = (TaskCounter.counter + 9) % 128;
    } catch (Exception e10) {
    }
  }

  public static void reportReserveNotify(String notifyId, String action) {
    try {
      // A LinkedHashMap keeps notifyid before action, so the debug line written by reportEvent
      // lists the parameters in insertion order.
      HashMap hashMap = new LinkedHashMap();
      hashMap.put("notifyid", notifyId);
      hashMap.put("action", action);
      reportEvent(AppContext.context, "Mads_BookSdkNotify", hashMap);
    } catch (Exception e10) {
      StringBuilder u10 = new StringBuilder("reportReserveNotifyOperate:");
      u10.append(e10.toString());
      AdUtils.warnLog("AD.ReserveStats", u10.toString());
    }
  }

  /**
   * Items whose flag is exactly "0" are never saved. A null flag does not equal "0", so such items
   * are still queued for AdSaveTask.
   */
  public static void dispatchAdEvent(AdItem adItem) {
    if (TextUtils.equals("0", adItem.getFlag())) {
      return;
    }
    TaskExecutor.getInstance().execute(new AdSaveTask(adItem), 2);
  }

  /**
   * Starts a redirect chain at index 0 with maxRetryCount 0, which makes the catch block in
   * trackRedirectUrl report every exception.
   */
  public static boolean trackUrl(String url, String userAgent, ReportType reportType, String adId) {
    return MadsHelper.trackRedirectUrl(url, userAgent, reportType, 0, 0, adId);
  }

  /**
   * Fires one tracking request and follows 302 redirects by calling itself. It returns true on
   * HTTP 200, and also for Play Store links (unless ping_handle_market is set) and for non-HTTP
   * deep links, which are reported but never fetched. Every other outcome returns false. Each
   * reported outcome goes to CpiStatsReporter with the URL host, the index in the chain, the
   * elapsed milliseconds and whether a user agent was sent.
   */
  public static boolean trackRedirectUrl(String url, String userAgent, ReportType reportType, int retryCount, int maxRetryCount, String adId) {
    boolean retryOnConnectionFailure;
    if (TextUtils.isEmpty(url)) {
      return false;
    }
    long startTime = System.currentTimeMillis();
    // Macros are expanded before the Play Store and HTTP checks, so those checks and the request
    // see the final URL.
    url = AdDownloadHelper.replaceAllMacros(url);
    HashMap<String, String> hashMap;
    // index reported when tracking fails; advances once a redirect is followed
    int retryIndex = retryCount;
    try {
      // By default (ping_handle_market missing, false or unparsable), a Play Store URL counts as
      // tracked without any network call and is reported as "gp_detail".
      if (AdDownloadHelper.isPlayStoreUrl(url)) {
        boolean pingHandleMarket;
        String string2 = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (!TextUtils.isEmpty(string2)) {
          try {
            pingHandleMarket = new JSONObject(string2).optBoolean("ping_handle_market", false);
          }
          catch (Exception exception) {
            pingHandleMarket = false;
          }
        } else {
          pingHandleMarket = false;
        }
        if (!pingHandleMarket) {
          CpiStatsReporter.reportTrackerUrl(reportType, MadsHelper.getTrackHost(url), "gp_detail", retryCount, System.currentTimeMillis() - startTime, adId, !TextUtils.isEmpty(userAgent), url);
          return true;
        }
        if (url.startsWith("market://")) {
          url = url.replace("market://", "https://play.google.com/store/apps/");
        }
      } else if (!SourceDownloadUtils.isHttpUrl(url)) {
        CpiStatsReporter.reportTrackerUrl(reportType, MadsHelper.getTrackHost(url), "deeplink", retryCount, System.currentTimeMillis() - startTime, adId, !TextUtils.isEmpty(userAgent), url);
        return true;
      }
      hashMap = new HashMap<String, String>();
      hashMap.put("User-Agent", userAgent);
      // The connect timeout is 30000 ms unless mads_config has track_connect_timeout. Empty config
      // or a parse error also give 30000.
      int connectTimeout;
      try {
        String string3 = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (!TextUtils.isEmpty(string3)) {
          JSONObject jSONObject = new JSONObject(string3);
          if (jSONObject.has("track_connect_timeout")) {
            connectTimeout = jSONObject.optInt("track_connect_timeout", 30000);
          } else {
            connectTimeout = 30000;
          }
        } else {
          connectTimeout = 30000;
        }
      }
      catch (Exception exception) {
        connectTimeout = 30000;
      }
      // The read timeout follows the same rule as the connect timeout, using track_read_timeout
      // with a fallback of 30000 ms.
      int readTimeout;
      try {
        String string4 = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
        if (!TextUtils.isEmpty(string4)) {
          JSONObject jSONObject = new JSONObject(string4);
          if (jSONObject.has("track_read_timeout")) {
            readTimeout = jSONObject.optInt("track_read_timeout", 30000);
          } else {
            readTimeout = 30000;
          }
        } else {
          readTimeout = 30000;
        }
      }
      catch (Exception exception) {
        readTimeout = 30000;
      }
      // Retrying on connection failure stays on unless mads_config explicitly sets
      // ping_retryOnConnectionFailure to false.
      String string5 = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config");
      if (!TextUtils.isEmpty(string5)) {
        try {
          retryOnConnectionFailure = new JSONObject(string5).optBoolean("ping_retryOnConnectionFailure", true);
        }
        catch (Exception exception) {
          retryOnConnectionFailure = true;
        }
      } else {
        retryOnConnectionFailure = true;
      }
      HttpResponse httpResponse = AdUtils.okGetForTracker("TrackHelper", url, hashMap, null, connectTimeout, readTimeout, retryOnConnectionFailure);
      long duration = System.currentTimeMillis() - startTime;
      int statusCode = httpResponse.statusCode;
      // Only 200 and 302 are handled. Any other status, such as 301 or 404, returns false without
      // a report.
      if (statusCode != 302) {
        if (statusCode == 200) {
          CpiStatsReporter.reportTrackerUrl(reportType, MadsHelper.getTrackHost(url), "success", retryCount, duration, adId, !TextUtils.isEmpty(userAgent), url);
          return true;
        }
        return false;
      }
      List<String> locations = httpResponse.headers.get("Location");
      CpiStatsReporter.reportTrackerUrl(reportType, MadsHelper.getTrackHost(url), "redirect", retryCount, duration, adId, !TextUtils.isEmpty(userAgent), url);
      // A missing Location header, or one pointing back to the same URL, ends the chain with
      // false, so a self-redirect cannot loop. An empty header list would make get(0) throw, which
      // lands in the catch block.
      if (locations == null || TextUtils.equals(locations.get(0), url)) {
        return false;
      }
      // Depth guard: the first call has index 0, and a 302 received at index 10 is not followed.
      // This caps a chain at 10 followed redirects, or 11 requests.
      retryIndex = retryCount + 1;
      if (retryCount >= 10) {
        return false;
      }
      return MadsHelper.trackRedirectUrl(locations.get(0), userAgent, reportType, retryIndex, maxRetryCount, adId);
    }
    catch (Exception exception) {
      // Failures are reported only when maxRetryCount is 0 or this is the last allowed index. For
      // example, with maxRetryCount 3 only a failure at index 2 is reported. retryIndex is the
      // incremented value only when the exception happens after the redirect step.
      if (maxRetryCount == 0 || retryIndex == maxRetryCount - 1) {
        long duration = System.currentTimeMillis() - startTime;
        CpiStatsReporter.reportTrackerUrl(reportType, MadsHelper.getTrackHost(url), exception.toString(), retryIndex, duration, adId, !TextUtils.isEmpty(userAgent), url);
      }
      return false;
    }
  }

  /**
   * A null or empty list produces no task. Otherwise the URLs are handed to ReportUrlsQuietTask on
   * the executor.
   */
  public static void sendAdRequests(List<String> list, ReportType reportType, String adId) {
    if (list == null || list.isEmpty()) {
      return;
    }
    TaskExecutor.getInstance().execute(new ReportUrlsQuietTask(list, reportType, adId), 2);
  }

  /**
   * Registers apkInfo with every ApkFileObserver, skipping observers that already hold an entry
   * with the same package name, so no observer gets duplicates. Registration is skipped for a null
   * info or an empty package name. The BrowserClickTask, however, runs for any non-null info, even
   * one with an empty package name.
   */
  public static void broadcastBrowserClick(ApkFileObserver.ApkInfo apkInfo) {
    Context context;
    for (ApkFileObserver apkFileObserver : ApkObserverRegistry.getInstance().observers) {
      if (apkInfo == null) continue;
      if (TextUtils.isEmpty(apkInfo.packageName)) continue;
      boolean alreadyObserved = false;
      for (ApkFileObserver.ApkInfo existing : apkFileObserver.apkInfos) {
        if (existing.packageName.equals(apkInfo.packageName)) {
          alreadyObserved = true;
          break;
        }
      }
      if (alreadyObserved) continue;
      apkFileObserver.apkInfos.add(apkInfo);
    }
    context = AppContext.context;
    if (apkInfo != null) {
      TaskExecutor.getInstance().execute(new BrowserClickTask("browser_click", context, apkInfo), 2);
    }
  }

  public static void startAdTask(Context context, String pp, String ps) {
    TaskExecutor.getInstance().execute(new AdStartTask(context, pp, ps), 2);
  }

  /**
   * Reads gp_detail from mads_cpi_config. A missing config, a missing key or unparsable JSON all
   * give false.
   */
  public static boolean isGpDetailEnabled() {
    int n10 = CommonUtils.counter + 51;
    CommonUtils.index = n10 % 128;
    boolean enabled = false;
    try {
      String string2 = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_cpi_config");
      if (TextUtils.isEmpty(string2)) {
        return enabled;
      }
      JSONObject jSONObject = new JSONObject(string2);
      if (jSONObject.has("gp_detail")) {
        enabled = jSONObject.optBoolean("gp_detail", false);
        int n11 = CommonUtils.counter + 61;
        CommonUtils.index = n11 % 128;
        return enabled;
      }
    }
    catch (Exception exception) {}
    int n12 = CommonUtils.index + 47;
    CommonUtils.counter = n12 % 128;
    return enabled;
  }

  /**
   * True only when the item's material type is 5 or 10. A null item or a null material gives
   * false.
   */
  public static boolean isBookLandAd(AdItem adItem) {
    if (adItem == null) {
      return false;
    }
    AdMaterial adMaterial = adItem.getMaterial();
    boolean bookLand = false;
    if (adMaterial != null) {
      int materialType = adMaterial.getType();
      bookLand = materialType == 5 || materialType == 10;
    }
    return bookLand;
  }

  /**
   * Builds a Mads_BookLandClick event from the ad info and portal. A null adInfo throws inside the
   * try, so the event is dropped and only a warning is logged.
   */
  public static void reportBookLandClick(AdInfo adInfo, String portal, int actType) {
    try {
      HashMap hashMap = new LinkedHashMap();
      hashMap.put("", adInfo.id);
      hashMap.put("creativeid", adInfo.creativeId);
      hashMap.put("pkg", adInfo.packageName);
      hashMap.put("portal", portal);
      hashMap.put("pid", adInfo.getExtra("pid"));
      hashMap.put("evdador", adInfo.getExtra("evdador"));
      hashMap.put("", adInfo.getExtra(""));
      hashMap.put("act", "" + actType);
      reportEvent(AppContext.context, "Mads_BookLandClick", hashMap);
    } catch (Exception exception) {
      StringBuilder stringBuilder;
      stringBuilder = new StringBuilder("statsBookLandClick:");
      stringBuilder.append(exception.toString());
      AdUtils.warnLog("AD.ReserveStats", stringBuilder.toString());
    }
  }

  /**
   * Builds the Mads_ToBooktoastClick event. As with the other report methods, any exception while
   * building the map is logged as a warning, never thrown.
   */
  public static void reportToBookToastClick(String portal, String toastId, AdInfo adInfo, int actType) {
    try {
      HashMap map = new LinkedHashMap();
      map.put("toastId", toastId);
      map.put("portal", portal);
      map.put("", adInfo.id);
      map.put("pkg", adInfo.packageName);
      map.put("act", "" + actType);
      map.put("creative_id", adInfo.creativeId);
      map.put("pid", adInfo.getExtra("pid"));
      map.put("evdador", adInfo.getExtra("evdador"));
      map.put("", adInfo.getExtra(""));
      MadsHelper.reportEvent(AppContext.context, "Mads_ToBooktoastClick", map);
      return;
    }
    catch (Exception exception) {
      AdUtils.warnLog("AD.ReserveStats", new StringBuilder("statsToBookToastClick:").append(exception.toString()).toString());
      return;
    }
  }

  /**
   * Reads reserve_over_time from ad_reserve_notify_config. An empty config, a missing key or bad
   * JSON all give Long.MAX_VALUE.
   */
  public static long getReserveOverTime() {
    JSONObject jSONObject;
    String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_reserve_notify_config");
    boolean bl2 = TextUtils.isEmpty(config);
    long l10 = Long.MAX_VALUE;
    if (bl2) {
      return l10;
    }
    try {
      jSONObject = new JSONObject(config);
      return jSONObject.optLong("reserve_over_time", l10);
    }
    catch (Exception exception) {
      exception.printStackTrace();
      return Long.MAX_VALUE;
    }
  }

  /**
   * Reads interval_time_ms from ad_reserve_notify_config, defaulting to 86400000 ms (24 × 60 × 60
   * × 1000, one day) when the config is empty, the key is missing or the JSON does not parse.
   */
  public static long getReserveIntervalMs() {
    long l10;
    JSONObject jSONObject;
    String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_reserve_notify_config");
    boolean bl2 = TextUtils.isEmpty(config);
    long l11 = 86400000L;
    if (bl2) {
      return 86400000L;
    }
    try {
      jSONObject = new JSONObject(config);
      l10 = jSONObject.optLong("interval_time_ms", 86400000L);
    }
    catch (Exception exception) {
      exception.printStackTrace();
      return l11;
    }
    return l10;
  }

  public static void reportDownforcastNotify(Context context, String notifyId, String action) {
    try {
      HashMap hashMap = new LinkedHashMap();
      hashMap.put("notifyid", notifyId);
      hashMap.put("action", action);
      // configtm records the interval from getReserveIntervalMs at the time of the event, so each
      // report carries the setting that was in force.
      hashMap.put("configtm", "" + MadsHelper.getReserveIntervalMs());
      hashMap.put("", "" + System.currentTimeMillis());
      reportEvent(AppContext.context, "Mads_BookDownforcastNotify", hashMap);
    }
    catch (Exception exception) {
      StringBuilder u10 = new StringBuilder("reportReserveNotifyAction:");
      u10.append(exception.toString());
      AdUtils.warnLog("AD.ReserveStats", u10.toString());
    }
  }

  /**
   * Reads is_upload_statis from source_load_config. The flag is off unless the config explicitly
   * sets it to true.
   */
  public static boolean isUploadStatisEnabled() {
    try {
      String string2 = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
      if (!TextUtils.isEmpty(string2)) {
        boolean bl2 = new JSONObject(string2).optBoolean("is_upload_statis", false);
        return bl2;
      }
    }
    catch (Exception exception) {
      AdUtils.logDebug("SourceConfig", exception.getMessage());
    }
    return false;
  }

  /**
   * Unlike most flags here, this one defaults to true: an empty config, a missing
   * notify_service_switch key or bad JSON all enable the service.
   */
  public static boolean isNotifyServiceEnabled() {
    JSONObject jSONObject;
    String config = AdUtils.getStringConfigOrEmpty(AppContext.context, "ad_reserve_notify_config");
    boolean bl2 = TextUtils.isEmpty(config);
    boolean bl3 = true;
    if (bl2) {
      return true;
    }
    try {
      jSONObject = new JSONObject(config);
      bl3 = jSONObject.optBoolean("notify_service_switch", true);
    }
    catch (Exception exception) {
      exception.printStackTrace();
      return true;
    }
    return bl3;
  }

  public static void reportDownlistFilter(String reason, AdInfo adInfo) {
    try {
      HashMap hashMap = new LinkedHashMap();
      hashMap.put("reason", reason);
      // With a null adInfo the event is still sent, carrying only the reason.
      if (adInfo != null) {
        hashMap.put("", adInfo.id);
        hashMap.put("pkg", adInfo.packageName);
        hashMap.put("creative_id", adInfo.creativeId);
        hashMap.put("pid", adInfo.getExtra("pid"));
        hashMap.put("placement_id", adInfo.getExtra("placementId"));
        hashMap.put("evdador", adInfo.getExtra("evdador"));
        hashMap.put("", adInfo.getExtra(""));
        hashMap.put("formatid", adInfo.getExtra("formatId"));
      }
      reportEvent(AppContext.context, "Mads_BookDownlistFilter", hashMap);
      return;
    }
    catch (Exception exception) {
      StringBuilder stringBuilder;
      stringBuilder = new StringBuilder("statsBookDownlistFilter:");
      stringBuilder.append(exception.toString());
      AdUtils.warnLog("AD.ReserveStats", stringBuilder.toString());
      return;
    }
  }

  /**
   * "AUTO" maps to 0. Otherwise the last "/"-separated segment is parsed as an int, and a segment
   * that is not a number also gives 0.
   */
  public static int parseAdSizeIndex(String string) {
    if ("AUTO".equals(string)) {
      return 0;
    }
    String[] parts = string.split("")[1].split("/");
    try {
      int n10 = Integer.parseInt(parts[parts.length - 1]);
      return n10;
    }
    catch (Exception exception) {
      return 0;
    }
  }

  /**
   * "AUTO" maps to 0. Unlike parseAdSizeIndex, a value that is not a number throws
   * NumberFormatException to the caller instead of giving 0.
   */
  public static int parseFirstInt(String string) {
    if ("AUTO".equals(string)) {
      return 0;
    }
    return Integer.parseInt(string.split("")[0]);
  }

  /**
   * max_retry_count from source_load_config, defaulting to 3 when the config is empty or the JSON
   * does not parse.
   */
  public static int getMaxRetryCount() {
    try {
      String string = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
      if (!TextUtils.isEmpty(string)) {
        int n10 = new JSONObject(string).optInt("max_retry_count", 3);
        return n10;
      }
    }
    catch (Exception exception) {
      AdUtils.logDebug("SourceConfig", exception.getMessage());
    }
    return 3;
  }

  /**
   * connect_timeout from source_load_config, defaulting to 30000 ms. Non-video downloads use it in
   * getSourceLoadConfig.
   */
  public static int getConnectTimeout() {
    try {
      String string = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
      if (!TextUtils.isEmpty(string)) {
        int n10 = new JSONObject(string).optInt("connect_timeout", 30000);
        return n10;
      }
    }
    catch (Exception exception) {
      AdUtils.logDebug("SourceConfig", exception.getMessage());
    }
    return 30000;
  }

  /**
   * rw_timeout from source_load_config, defaulting to 60000 ms, twice the connect default.
   */
  public static int getReadTimeout() {
    try {
      String string = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
      if (!TextUtils.isEmpty(string)) {
        int n10 = new JSONObject(string).optInt("rw_timeout", 60000);
        return n10;
      }
    }
    catch (Exception exception) {
      AdUtils.logDebug("SourceConfig", exception.getMessage());
    }
    return 60000;
  }

  /**
   * The result starts from the cpi_protect_key preference saved in cpi_settings. If
   * mads_cpi_config has a "protect" object, that object's boolean for the given key overrides the
   * preference, which remains the fallback when the key is absent. The method returns true
   * whenever logging is enabled, whatever the flag says.
   */
  public static boolean isCpiProtected(String key) {
    PrefStore prefStore = new PrefStore(AppContext.context, "cpi_settings");
    boolean flag = prefStore.getBoolean("cpi_protect_key", false);
    int n10 = ArithState.counter + 69;
    ArithState.index = n10 % 128;
    if (n10 % 2 != 0) {
      throw null;
    }
    String s = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_cpi_config");
    if (TextUtils.isEmpty(s)) {
      int n11 = CommonUtils.counter + 123;
      CommonUtils.index = n11 % 128;
      if (n11 % 2 == 0) {
        throw null;
      }
    } else {
      try {
        JSONObject jsonobject = new JSONObject(s);
        if (jsonobject.has("protect")) {
          CommonUtils.index = (75 + CommonUtils.counter) % 128;
          flag = jsonobject.getJSONObject("protect").optBoolean(key, flag);
        }
      } catch (Exception exception) {}
    }
    return flag || AdUtils.isLogEnabled();
  }

  /**
   * An empty list returns before queuing anything, so resultCallback is never invoked in that
   * case.
   */
  public static void sendAdsTask(List<String> list, ReportType reportType, String adId, ResultCallback resultCallback) {
    if (list.isEmpty()) {
      return;
    }
    TaskExecutor.getInstance().execute(new ReportUrlsCallbackTask(list, reportType, adId, resultCallback), 2);
  }

  /**
   * Shown only for a FragmentActivity context and only while is_show in offline_cdn_net_dialog is
   * not false. One sessionId is shared by the confirm action, the dismiss action and the show
   * stat, which ties all three to this single appearance of the dialog.
   */
  public static void showNoNetDialog(Context context, AdItem nativeAd, String title, String connectButtonText) {
    if (context instanceof FragmentActivity) {
      boolean isShow = true;
      try {
        String string2 = AdUtils.getStringConfigOrEmpty(AppContext.context, "offline_cdn_net_dialog");
        if (!TextUtils.isEmpty(string2)) {
          isShow = new JSONObject(string2).optBoolean("is_show", true);
        }
      }
      catch (Exception exception) {
        isShow = true;
      }
      if (isShow) {
        String sessionId = UUID.randomUUID().toString();
        OfflineGuideDialog dialog = new OfflineGuideDialog();
        dialog.titleText = title;
        dialog.connectButtonText = connectButtonText;
        dialog.listener = new DialogConfirmAction(nativeAd, sessionId, context, dialog);
        dialog.cancelListener = new OfflineDismissAction(dialog, nativeAd, sessionId);
        FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        FragmentTransaction aVar = fragmentManager.beginTransaction();
        String tag = "dialog";
        aVar.add(dialog, tag);
        // The dialog is added by tag through a fragment transaction rather than with show(). The
        // commit is carried out later by the FragmentManager, not synchronously.
        aVar.commit();
        // The show stat is recorded only when an ad is given. The dialog itself is still shown for
        // a null ad.
        if (nativeAd != null) {
          AdDownloadHelper.statsNoNetShow(sessionId, nativeAd.getAdId(), nativeAd.getSpotId(), nativeAd.getPlacementId(), 2);
        }
      }
    }
  }

  /**
   * Same as startNoNetActivity with isJumpGp false.
   */
  public static boolean startOfflineActivity(Context context, AdItem adItem) {
    return MadsHelper.startNoNetActivity(context, adItem, false);
  }

  public static boolean startNoNetActivity(Context context, AdItem nativeAd, boolean isJumpGp) {
    try {
      Intent intent = new Intent(context, AdError.class);
      // The ad and the flag are stored in AppContext under fixed keys rather than as intent
      // extras, so they must be stored before the activity starts.
      AppContext.put("key_offline_net_nativeAd", nativeAd);
      AppContext.put("key_offline_net_isJumpGp", isJumpGp);
      if (!(context instanceof Activity)) {
        intent.addFlags(268435456);
      }
      // Any failure to start the activity is logged and reported through the false return instead
      // of being thrown.
      context.startActivity(intent);
      return true;
    }
    catch (Exception e10) {
      StringBuilder u10 = new StringBuilder("exception=");
      u10.append(e10.toString());
      AdUtils.warnLog("start_noNet_activity", u10.toString());
      return false;
    }
  }

  /**
   * Returns defaultValue when the config string is empty, when it does not parse as JSON, or when
   * the key is missing.
   */
  public static String getConfigString(String key, String defaultValue) {
    String s = AdUtils.getStringConfigOrEmpty(AppContext.context, "");
    if (!TextUtils.isEmpty(s)) {
      try {
        JSONObject jsonobject = new JSONObject(s);
        return jsonobject.optString(key, defaultValue);
      } catch (Exception e) {
        return defaultValue;
      }
    }
    return defaultValue;
  }

  /**
   * Returns the input list itself when there is no ad or the list is null or empty. Otherwise it
   * returns a new list in which each URL first has its ad-id and landing-URL macros replaced and
   * then, if the ad has a non-empty viewId, every __VIEWID__ replaced with it.
   */
  public static List<String> replaceViewId(List<String> list, AdItem adItem) {
    if (adItem == null || list == null || list.isEmpty()) {
      return list;
    }
    ArrayList<String> arrayList = new ArrayList<>();
    for (String s : list) {
      String s1 = AdDownloadHelper.replaceAdIds(s, adItem.getAdId(), adItem.getLandingUrl());
      int counter = AdItem.counter;
      AdItem.index = (counter + 51) % 128;
      String s2 = adItem.viewId;
      int n10 = counter + 31;
      AdItem.index = n10 % 128;
      if (n10 % 2 != 0) {
        throw new ArithmeticException("/ by zero");
      }
      if (!TextUtils.isEmpty("__VIEWID__") && !TextUtils.isEmpty(s2) && s1.contains("__VIEWID__")) {
        s1 = s1.replace("__VIEWID__", s2);
      }
      arrayList.add(s1);
    }
    return arrayList;
  }

  /**
   * Needs both non-null video info and AdUtils.isVideoAd. A null item gives false.
   */
  public static boolean canShowAd(AdItem adItem) {
    if (adItem == null || adItem.getVideoInfo() == null) {
      return false;
    }
    return AdUtils.isVideoAd(adItem);
  }

  /**
   * Writes play queues first and then ad pairs, each in its own transaction. A failure in the
   * first does not stop the second. An empty adPairs list returns after the queue step, so no
   * DashSupportTask is queued.
   */
  public static void saveAdsToCache(List<Pair<AdItem, String>> adPairs, List<AdItemInfo> playQueues) {
    int savedAdCount = 0;
    if (playQueues.size() > 0) {
      AdCacheDatabase cacheDatabase = AdCacheDatabase.getInstance();
      // Locking the singleton serialises writers, because its shared database field is reassigned
      // on every call.
      synchronized (cacheDatabase) {
        if (!playQueues.isEmpty()) {
          try {
            (cacheDatabase.database = cacheDatabase.getWritableDatabase()).beginTransaction();
            try {
              int savedQueueCount = 0;
              for (AdItemInfo adItemInfo : playQueues) {
                if (cacheDatabase.playQueueTable.save(adItemInfo, cacheDatabase.database)) {
                  ++savedQueueCount;
                }
              }
              AdUtils.logDebug("DB.Mads.Database", "insert or update cache ads play queue success count : " + savedQueueCount + ",  total count : " + playQueues.size());
              // Marked successful only after every row is saved. An exception skips this line, so
              // endTransaction rolls back the whole batch, including rows saved before the
              // failure.
              cacheDatabase.database.setTransactionSuccessful();
            } catch (Exception exception) {
              AdUtils.logErrorWithTrace("DB.Mads.Database", "insertNative error", exception);
            } finally {
              cacheDatabase.database.endTransaction();
            }
          } catch (Exception exception) {
            AdUtils.logErrorWithTrace("DB.Mads.Database", "insertNative error", exception);
          }
        }
      }
    }
    if (adPairs.isEmpty()) return;
    // The summary string is built only when logging is enabled, so the per-ad getters are not
    // called otherwise.
    boolean isLogable = AdUtils.isLogEnabled();
    if (isLogable) {
      StringBuilder log = new StringBuilder();
      log.append("#handleAdsForCache data : ");
      log.append("{");
      for (Pair<AdItem, String> pair : adPairs) {
        log.append("[");
        log.append(pair.first.getAdId());
        log.append("|");
        log.append(pair.first.getPlacementId());
        log.append("|");
        log.append(pair.first.getSpotId());
        log.append("],");
      }
      log.append("}");
      AdUtils.logVerbose("MadsDataHelper", log.toString());
    }
    AdCacheDatabase adCacheDatabase = AdCacheDatabase.getInstance();
    synchronized (adCacheDatabase) {
      if (!adPairs.isEmpty()) {
        try {
          (adCacheDatabase.database = adCacheDatabase.getWritableDatabase()).beginTransaction();
          try {
            for (Pair<AdItem, String> pair : adPairs) {
              if (adCacheDatabase.madsAdTable.insertOrUpdate(pair.first, pair.second, adCacheDatabase.database)) {
                ++savedAdCount;
              }
            }
            AdUtils.logDebug("DB.Mads.Database", "insert Or UpdateMadsAd success count : " + savedAdCount + ", AdDataPairs total count : " + adPairs.size());
            adCacheDatabase.database.setTransactionSuccessful();
          } catch (Exception exception) {
            AdUtils.logErrorWithTrace("DB.Mads.Database", "insertNative error", exception);
          } finally {
            adCacheDatabase.database.endTransaction();
          }
        } catch (Exception exception) {
          AdUtils.logErrorWithTrace("DB.Mads.Database", "insertNative error", exception);
        }
      }
    }
    // Queued after the ad transaction ends, whether it committed or rolled back.
    TaskExecutor.getInstance().execute(new DashSupportTask(adPairs), 2);
  }

  /**
   * Load pacing is checked first, from the in-memory counters map. Show pacing is checked second,
   * from the persistent store. A check is in pacing when its interval is positive and less time
   * than that has passed since the stored timestamp. For example, with a 60000 ms interval and a
   * load 20000 ms ago the result is true. A missing timestamp reads as 0, and a missing config
   * gives interval 0, so neither ever paces.
   */
  public static boolean isSpotInPacing(Context context, String placementId, String spotName) {
    AdControlManager adControlManager = AdControlManager.getInstance(context);
    Objects.requireNonNull(adControlManager);
    // Keys join the placement and spot names without a separator, for example "LS_TS_p1main".
    String loadKey = "LS_TS_" + placementId + spotName;
    long lastLoadTime = adControlManager.counters.containsKey(loadKey) ? adControlManager.counters.get(loadKey).longValue() : 0L;
    AdControlManager loadConfigManager = AdControlManager.getInstance(context);
    AdControlConfig adControlConfig;
    AdControlConfig.SpotControlConfig spotConfig;
    long lSpotLoadInterval;
    if (loadConfigManager.controlConfigs.containsKey(placementId) && (adControlConfig = loadConfigManager.controlConfigs.get(placementId)) != null && (spotConfig = adControlConfig.spotControlMap.get(spotName)) != null) {
      lSpotLoadInterval = spotConfig.spotLoadingInterval;
    } else {
      lSpotLoadInterval = 0L;
    }
    long diffDuration = System.currentTimeMillis() - lastLoadTime;
    boolean loadingInPacing = lSpotLoadInterval > 0L && diffDuration < lSpotLoadInterval;
    MadsHelper.logDebug("AC.Pacing", placementId + "_" + spotName + "#isPlacementInPacing isLoadingInPacing = " + loadingInPacing + " loadingInterval = " + lSpotLoadInterval + " diffDuration = " + diffDuration);
    // A load-paced spot returns at once, so show pacing is not checked or logged.
    if (loadingInPacing) {
      return true;
    }
    AdControlManager showManager = AdControlManager.getInstance(context);
    Objects.requireNonNull(showManager);
    String showKey = "SS_TS_" + placementId + spotName;
    long lastShowTime = showManager.store.getLong(showKey, 0L);
    AdControlManager showConfigManager = AdControlManager.getInstance(context);
    long lSpotShowingInterval;
    if (showConfigManager.controlConfigs.containsKey(placementId) && (adControlConfig = showConfigManager.controlConfigs.get(placementId)) != null && (spotConfig = adControlConfig.spotControlMap.get(spotName)) != null) {
      lSpotShowingInterval = spotConfig.spotShowingInterval;
    } else {
      lSpotShowingInterval = 0L;
    }
    long diffShowingDuration = System.currentTimeMillis() - lastShowTime;
    boolean showingInPacing = lSpotShowingInterval > 0L && diffShowingDuration < lSpotShowingInterval;
    MadsHelper.logDebug("AC.Pacing", placementId + "_" + spotName + "#isSpotInPacing isLoadingInPacing = false isHourlyInPacing = " + showingInPacing + " showingInterval = " + lSpotShowingInterval + " diffShowingDuration = " + diffShowingDuration);
    return showingInPacing;
  }

  /**
   * Checks run in a fixed order: daily load, hourly load (only when needCheckLoadCap is set),
   * daily show, then hourly show. The first limit reached returns true. A placement without a
   * config gets Integer.MAX_VALUE limits and is never capped. For example, a daily load cap of 5
   * with 5 saved loads is out of cap.
   */
  public static boolean isPlaceOutOfCap(Context context, String placementId, boolean needCheckLoadCap) {
    MadsHelper.logDebug("AC.Capping", placementId + "#isPlaceOutOfCap needCheckPlaceLoadCap = " + needCheckLoadCap);
    boolean outOfLoadCap;
    AdControlConfig adControlConfig;
    if (needCheckLoadCap) {
      AdControlManager adControlManager = AdControlManager.getInstance(context);
      String dailyKey = adControlManager.lpCachePrefix + placementId;
      int savedDailyCount = adControlManager.store.getInt(dailyKey, 0);
      AdControlManager dailyConfigManager = AdControlManager.getInstance(context);
      int configDailyCount;
      if (dailyConfigManager.controlConfigs.containsKey(placementId) && (adControlConfig = dailyConfigManager.controlConfigs.get(placementId)) != null) {
        configDailyCount = adControlConfig.placeDailyLoadCount;
      } else {
        configDailyCount = Integer.MAX_VALUE;
      }
      boolean dailyOutOfCap = savedDailyCount >= configDailyCount;
      MadsHelper.logDebug("AC.Capping", placementId + "#isPlaceOutOfLoadCap isDailyOutOfCap = " + dailyOutOfCap + " savedDailyCount = " + savedDailyCount + " configLoadDailyCount = " + configDailyCount);
      if (dailyOutOfCap) {
        outOfLoadCap = true;
      } else {
        AdControlManager hourlyManager = AdControlManager.getInstance(context);
        Objects.requireNonNull(hourlyManager);
        // The hourly key embeds the current time formatted by hourFormat, so each new hour reads a
        // fresh key that starts at 0.
        String hourlyKey = "DATA-" + hourlyManager.hourFormat.format(new Date(System.currentTimeMillis())) + "-LP_C_" + placementId;
        int savedHourlyCount = hourlyManager.store.getInt(hourlyKey, 0);
        AdControlManager hourlyConfigManager = AdControlManager.getInstance(context);
        int configHourlyCount;
        if (hourlyConfigManager.controlConfigs.containsKey(placementId) && (adControlConfig = hourlyConfigManager.controlConfigs.get(placementId)) != null) {
          configHourlyCount = adControlConfig.placeHourlyLoadCount;
        } else {
          configHourlyCount = Integer.MAX_VALUE;
        }
        outOfLoadCap = savedHourlyCount >= configHourlyCount;
        MadsHelper.logDebug("AC.Capping", placementId + "#isPlaceOutOfLoadCap isDailyOutOfCap = false isHourlyOutOfCap = " + outOfLoadCap + " savedHourlyCount = " + savedHourlyCount + " configHourlyCount = " + configHourlyCount);
      }
    } else {
      outOfLoadCap = false;
    }
    MadsHelper.logDebug("AC.Capping", placementId + "#isPlaceOutOfCap isPlaceOutOfLoadCap = " + outOfLoadCap);
    if (outOfLoadCap) {
      return true;
    }
    AdControlManager showManager = AdControlManager.getInstance(context);
    String showDailyKey = showManager.spCachePrefix + placementId;
    int savedShowDailyCount = showManager.store.getInt(showDailyKey, 0);
    AdControlManager showConfigManager = AdControlManager.getInstance(context);
    int configShowDailyCount;
    if (showConfigManager.controlConfigs.containsKey(placementId) && (adControlConfig = showConfigManager.controlConfigs.get(placementId)) != null) {
      configShowDailyCount = adControlConfig.placeDailyShowingCount;
    } else {
      configShowDailyCount = Integer.MAX_VALUE;
    }
    // Starts at true so that reaching the daily show cap returns true without the hourly lookup.
    boolean outOfShowingCap = true;
    if (savedShowDailyCount >= configShowDailyCount) {
      MadsHelper.logDebug("AC.Capping", placementId + "#isPlaceOutOfShowingCap isDailyOutOfCap = true savedDailyCount = " + savedShowDailyCount + " configLoadDailyCount = " + configShowDailyCount);
    } else {
      AdControlManager showHourlyManager = AdControlManager.getInstance(context);
      Objects.requireNonNull(showHourlyManager);
      String showHourlyKey = "DATA-" + showHourlyManager.hourFormat.format(new Date(System.currentTimeMillis())) + "-SP_C_" + placementId;
      int savedShowHourlyCount = showHourlyManager.store.getInt(showHourlyKey, 0);
      AdControlManager showHourlyConfigManager = AdControlManager.getInstance(context);
      int configShowHourlyCount = Integer.MAX_VALUE;
      if (showHourlyConfigManager.controlConfigs.containsKey(placementId)) {
        AdControlConfig hourlyConfig = showHourlyConfigManager.controlConfigs.get(placementId);
        if (hourlyConfig != null) {
          configShowHourlyCount = hourlyConfig.placeHourlyShowingCount;
        }
      }
      boolean hourlyOutOfCap = savedShowHourlyCount >= configShowHourlyCount;
      MadsHelper.logDebug("AC.Capping", placementId + "#isPlaceOutOfShowingCap isDailyOutOfCap = false isHourlyOutOfCap = " + hourlyOutOfCap + " savedHourlyCount = " + savedShowHourlyCount + " configHourlyCount = " + configShowHourlyCount);
      outOfShowingCap = hourlyOutOfCap;
    }
    MadsHelper.logDebug("AC.Capping", placementId + "#isPlaceOutOfCap isPlaceOutOfLoadCap = false isPlaceOutOfShowingCap = " + outOfShowingCap);
    return outOfShowingCap;
  }

  /**
   * Works the same way as isPlaceOutOfCap but per spot. The keys add the spot name, and the limits
   * come from the spot's entry in spotControlMap. A placement without that spot entry is uncapped.
   */
  public static boolean isSpotOutOfCap(Context context, String placementId, String spotName, boolean needCheckLoadCap) {
    MadsHelper.logDebug("AC.Capping", placementId + "#isPlaceOutOfCap needCheckLoadCap = " + needCheckLoadCap);
    boolean outOfLoadCap;
    AdControlConfig adControlConfig;
    AdControlConfig.SpotControlConfig spotConfig;
    if (needCheckLoadCap) {
      AdControlManager adControlManager = AdControlManager.getInstance(context);
      String dailyKey = adControlManager.lsCachePrefix + placementId + spotName;
      int savedDailyCount = adControlManager.store.getInt(dailyKey, 0);
      AdControlManager dailyConfigManager = AdControlManager.getInstance(context);
      int configDailyCount;
      if (dailyConfigManager.controlConfigs.containsKey(placementId) && (adControlConfig = dailyConfigManager.controlConfigs.get(placementId)) != null && (spotConfig = adControlConfig.spotControlMap.get(spotName)) != null) {
        configDailyCount = spotConfig.spotDailyLoadCount;
      } else {
        configDailyCount = Integer.MAX_VALUE;
      }
      boolean dailyOutOfCap = savedDailyCount >= configDailyCount;
      MadsHelper.logDebug("AC.Capping", placementId + "_" + spotName + "#isSpotOutOfLoadCap isDailyOutOfCap = " + dailyOutOfCap + " savedDailyCount = " + savedDailyCount + " configLoadDailyCount = " + configDailyCount);
      if (dailyOutOfCap) {
        outOfLoadCap = true;
      } else {
        AdControlManager hourlyManager = AdControlManager.getInstance(context);
        Objects.requireNonNull(hourlyManager);
        String hourlyKey = "DATA-" + hourlyManager.hourFormat.format(new Date(System.currentTimeMillis())) + "-LS_C_" + placementId + spotName;
        int savedHourlyCount = hourlyManager.store.getInt(hourlyKey, 0);
        AdControlManager hourlyConfigManager = AdControlManager.getInstance(context);
        int configHourlyCount;
        if (hourlyConfigManager.controlConfigs.containsKey(placementId) && (adControlConfig = hourlyConfigManager.controlConfigs.get(placementId)) != null && (spotConfig = adControlConfig.spotControlMap.get(spotName)) != null) {
          configHourlyCount = spotConfig.spotHourlyLoadCount;
        } else {
          configHourlyCount = Integer.MAX_VALUE;
        }
        outOfLoadCap = savedHourlyCount >= configHourlyCount;
        MadsHelper.logDebug("AC.Capping", placementId + "_" + spotName + "#isSpotOutOfLoadCap isDailyOutOfCap = false isHourlyOutOfCap = " + outOfLoadCap + " savedHourlyCount = " + savedHourlyCount + " configHourlyCount = " + configHourlyCount);
      }
    } else {
      outOfLoadCap = false;
    }
    MadsHelper.logDebug("AC.Capping", placementId + "_" + spotName + "#isSpotOutOfCap isSpotOutOfLoadCap = " + outOfLoadCap);
    if (outOfLoadCap) {
      return true;
    }
    AdControlManager showManager = AdControlManager.getInstance(context);
    String showDailyKey = showManager.ssCachePrefix + placementId + spotName;
    int savedShowDailyCount = showManager.store.getInt(showDailyKey, 0);
    AdControlManager showConfigManager = AdControlManager.getInstance(context);
    int configShowDailyCount;
    if (showConfigManager.controlConfigs.containsKey(placementId) && (adControlConfig = showConfigManager.controlConfigs.get(placementId)) != null && (spotConfig = adControlConfig.spotControlMap.get(spotName)) != null) {
      configShowDailyCount = spotConfig.spotDailyShowingCount;
    } else {
      configShowDailyCount = Integer.MAX_VALUE;
    }
    boolean showDailyOutOfCap = savedShowDailyCount >= configShowDailyCount;
    MadsHelper.logDebug("AC.Capping", placementId + "_" + spotName + "#isSpotOutOfShowingCap isDailyOutOfCap = " + showDailyOutOfCap + " savedDailyCount = " + savedShowDailyCount + " configLoadDailyCount = " + configShowDailyCount);
    // Starts at true and becomes false only when neither the daily show cap nor the hourly show
    // cap has been reached.
    boolean outOfShowingCap = true;
    if (!showDailyOutOfCap) {
      AdControlManager showHourlyManager = AdControlManager.getInstance(context);
      Objects.requireNonNull(showHourlyManager);
      String showHourlyKey = "DATA-" + showHourlyManager.hourFormat.format(new Date(System.currentTimeMillis())) + "-SS_C_" + placementId + spotName;
      int savedShowHourlyCount = showHourlyManager.store.getInt(showHourlyKey, 0);
      AdControlManager showHourlyConfigManager = AdControlManager.getInstance(context);
      int configShowHourlyCount;
      if (showHourlyConfigManager.controlConfigs.containsKey(placementId) && (adControlConfig = showHourlyConfigManager.controlConfigs.get(placementId)) != null && (spotConfig = adControlConfig.spotControlMap.get(spotName)) != null) {
        configShowHourlyCount = spotConfig.spotHourlyShowingCount;
      } else {
        configShowHourlyCount = Integer.MAX_VALUE;
      }
      if (savedShowHourlyCount < configShowHourlyCount) {
        outOfShowingCap = false;
      }
      MadsHelper.logDebug("AC.Capping", placementId + "_" + spotName + "#isSpotOutOfShowingCap isDailyOutOfCap = false isHourlyOutOfCap = " + outOfShowingCap + " savedHourlyCount = " + savedShowHourlyCount + " configHourlyCount = " + configShowHourlyCount);
    }
    MadsHelper.logDebug("AC.Capping", placementId + "_" + spotName + "#isSpotOutOfCap isSpotOutOfLoadCap = false isSpotOutOfShowingCap = " + outOfShowingCap);
    return outOfShowingCap;
  }

  public static void logDebug(String tag, String message) {
    if (TextUtils.equals(debugFlag, "1")) {
      AdUtils.logDebug(tag, message);
    }
  }

  /**
   * The event is sent before the debug log, so a map that fails in toString still has its event
   * sent.
   */
  public static void reportEvent(Context context, String tag, HashMap<String, String> map) {
    StatsHelper.sendEvent(context, tag, map);
    AdUtils.logDebug("AD.ReserveStats", "#onEvent[" + tag + "]  Info = " + map.toString());
  }

  /**
   * book is always "1". rebook is "2" for an earlier booking and "1" otherwise. The traffic key is
   * left out for a null traffic type; WIFI maps to "wifinonly", and any other type maps to
   * "anytriffic".
   */
  public static void reportBookResult(AdInfo adInfo, boolean result, boolean booked) {
    try {
      HashMap hashMap = new LinkedHashMap();
      hashMap.put("portal", adInfo.portal);
      hashMap.put("", adInfo.id);
      hashMap.put("pkg", adInfo.packageName);
      hashMap.put("book", "1");
      hashMap.put("releasetm", "" + adInfo.releaseTime);
      AdInfo.TrafficType trafficType = adInfo.trafficType;
      if (trafficType != null) {
        hashMap.put("traffic", trafficType == AdInfo.TrafficType.WIFI ? "wifinonly" : "anytriffic");
      }
      hashMap.put("result", result ? "true" : "false");
      hashMap.put("rebook", booked ? "2" : "1");
      hashMap.put("creative_id", adInfo.creativeId);
      hashMap.put("pid", adInfo.getExtra("pid"));
      hashMap.put("placement_id", adInfo.getExtra("placementId"));
      hashMap.put("evdador", adInfo.getExtra("evdador"));
      hashMap.put("", adInfo.getExtra(""));
      hashMap.put("formatid", adInfo.getExtra("formatId"));
      MadsHelper.reportEvent(AppContext.context, "Mads_BookResult", hashMap);
    }
    catch (Exception exception) {
      StringBuilder stringBuilder;
      stringBuilder = new StringBuilder("statsBookResult:");
      stringBuilder.append(exception.toString());
      AdUtils.warnLog("AD.ReserveStats", stringBuilder.toString());
      return;
    }
  }

  public static void reportBookClick(AdInfo adInfo, String msg, String action) {
    try {
      HashMap hashMap = new LinkedHashMap();
      hashMap.put("portal", adInfo.portal);
      hashMap.put("", adInfo.id);
      hashMap.put("pkg", adInfo.packageName);
      hashMap.put("msg", msg);
      hashMap.put("action", action);
      MadsHelper.reportEvent(AppContext.context, "Mads_BookClick", hashMap);
    }
    catch (Exception exception) {
      StringBuilder stringBuilder;
      stringBuilder = new StringBuilder("statsBookClick:");
      stringBuilder.append(exception.toString());
      AdUtils.warnLog("AD.ReserveStats", stringBuilder.toString());
      return;
    }
  }

  public static void reportServiceStart(String serviceName, String portalType) {
    try {
      HashMap hashMap = new LinkedHashMap();
      hashMap.put("service_name", serviceName);
      hashMap.put("portal_type", portalType);
      MadsHelper.reportEvent(AppContext.context, "Reserve_Service_Start", hashMap);
    }
    catch (Exception exception) {
      StringBuilder stringBuilder;
      stringBuilder = new StringBuilder("reportReserveServiceStartPortal:");
      stringBuilder.append(exception.toString());
      AdUtils.warnLog("AD.ReserveStats", stringBuilder.toString());
      return;
    }
  }

  /**
   * Runs three steps, each guarded on its own. Ads listed in unexisted_adids are removed from the
   * cache. Creative ids in unexisted_cids are queued for NativeAdRemoveTask. ResponseAdCacheTask
   * is always queued last, even when the response is null or an earlier step failed.
   */
  public static void handleUnexistedIds(List<String> offlinePosIds, JSONObject response, AdLoadType adLoadType, String group, boolean force, AdListener filterCallback) {
    try {
      if (response != null && response.has("unexisted_adids")) {
        JSONArray adIds = response.getJSONArray("unexisted_adids");
        if (adIds.length() != 0) {
          ArrayList removedIds = new ArrayList();
          // Each id is removed one by one and also collected, and the whole list is then passed to
          // removeAds. An exception partway through skips removeAds for the collected ids.
          for (int i10 = 0; i10 < adIds.length(); ++i10) {
            AdCacheDatabase.getInstance().removeAd(adIds.getString(i10));
            removedIds.add(adIds.getString(i10));
          }
          AdCacheDatabase.getInstance().removeAds(removedIds);
          AdUtils.logDebug("MadsDataHelper", "#handleUnExistAds :" + removedIds.toString());
        }
      }
    }
    catch (Exception exception) {
      StringBuilder u10 = new StringBuilder("#handleUnExistAds exception=");
      u10.append(exception.toString());
      AdUtils.warnLog("MadsDataHelper", u10.toString());
    }
    try {
      if (response != null && response.has("unexisted_cids")) {
        JSONArray unexistedCids = response.optJSONArray("unexisted_cids");
        if (unexistedCids != null && unexistedCids.length() != 0) {
          TaskExecutor.getInstance().execute(new NativeAdRemoveTask("", unexistedCids), 2);
        }
      }
    }
    catch (Exception exception) {
      StringBuilder u10 = new StringBuilder("#handleUnExistCid exception=");
      u10.append(exception.toString());
      AdUtils.warnLog("MadsDataHelper", u10.toString());
    }
    TaskExecutor.getInstance().execute(new ResponseAdCacheTask("Ads.handleResponseAdCache", response, offlinePosIds, adLoadType, group, force, filterCallback), 2);
  }

  /**
   * True only when the material's precision info has code "8". A null item, material or precision
   * info gives false.
   */
  public static boolean isPrecisionAd(AdItem adItem) {
    if (adItem == null) return false;
    if (adItem.getMaterial() == null) return false;
    if (adItem.getMaterial().getPrecisionInfo() == null) return false;
    if (!adItem.getMaterial().getPrecisionInfo().code.equals("8")) return false;
    return true;
  }

  /**
   * Requires material type 7 and a non-empty URL on the item. isAppMaterial also counts type 7,
   * without the URL check.
   */
  public static boolean isAppInstallAd(AdItem adItem) {
    if (adItem == null) {
      return false;
    }
    if (adItem.getMaterial() == null || adItem.getMaterial().getType() != 7) {
      return false;
    }
    if (TextUtils.isEmpty(adItem.getUrl())) {
      return false;
    }
    return true;
  }

  // Runs the given command and reads the "Access: " and "Modify: " lines of its output
  public static long[] getFileTimes(String command)
  {
    // Slot 0 holds the access time and slot 1 the modify time. A slot stays 0 when no matching
    // line appears or parseDateToMillis cannot convert it.
    long[] arrayOfLong = new long[2];
    Process localProcess = null;
    BufferedReader localBufferedReader = null;
    try
    {
      Runtime localRuntime = Runtime.getRuntime();
      localProcess = localRuntime.exec(command);
      localBufferedReader = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
      for (String str = localBufferedReader.readLine(); str != null; str = localBufferedReader.readLine())
      {
        if (str.contains("Access: ")) {
          arrayOfLong[0] = parseDateToMillis(str.replace("Access: ", ""));
        }
        if (str.contains("Modify: ")) {
          arrayOfLong[1] = parseDateToMillis(str.replace("Modify: ", ""));
        }
      }
    }
    catch (IOException localIOException1) {}finally
    {
      try
      {
        if (localBufferedReader != null) {
          localBufferedReader.close();
        }
      }
      catch (Throwable localThrowable) {}
    }
    return arrayOfLong;
  }

  public static long parseDateToMillis(String dataDateStr)
  {
    // Stays 0 unless a date is parsed, so callers cannot tell an unparsable line from a missing
    // one.
    long fileTime = 0L;
    boolean matches = Pattern.compile("").matcher(dataDateStr).matches();
    if (!matches) {
      try
      {
        SimpleDateFormat formatter = new SimpleDateFormat("", Locale.US);
        Date date = formatter.parse(dataDateStr);
        if (date != null){
          fileTime = date.getTime();
        }
      }
      catch (ParseException e) {}
    }
    return fileTime;
  }

  /**
   * True only when the material type is 3. A null item or a null material gives false.
   */
  public static boolean isDownloadAd(AdItem nativeAd){
    if(nativeAd == null){
      return false;
    }
    AdMaterial adMaterial = nativeAd.getMaterial();
    boolean isDownloadAd =  adMaterial != null && adMaterial.getType() == 3;
    return isDownloadAd;
  }

  public static String getAdRequestUrl() {
    String s;
    boolean find = AppUtils.isOverseas(AppContext.context);
    // The blocked check comes first, so a configured ad_request value is ignored whenever
    // AppUtils.isBlocked is true.
    if (AppUtils.isBlocked(AppContext.context)) return find ? "" : "";
    s = getConfigString("ad_request", "");
    if (!TextUtils.isEmpty(s)) return s;
    return find ? "" : "";
  }

  /**
   * "unKnown" is returned only when parsing throws. A URI that parses but has no host makes
   * getHost return null.
   */
  public static String getTrackHost(String s) {
    String s1 = "unKnown";
    try {
      s1 = Uri.parse(s).getHost();
    } catch (Exception ex) {
      AdUtils.warnLog("AD.TrackUrl", ex.getMessage());
    }
    return s1;
  }

  /**
   * Versions below 3 always get https with the configured domain. From version 3 on, the scheme is
   * http unless san_stats_use_https is true. The initial value is returned only when an exception
   * happens before the domain is read.
   */
  public static String getPingUrl(byte version) {
    String httpsPrefix = "http://ads.example/ping/beyla?version=3";
    try {
      String domain = getConfigString("adcs_domain", "ads.example/ping/beyla?version=3");
      httpsPrefix = "https://" + domain;
      String httpPrefix = "http://" + domain;
      if (version < 3) {
        return httpsPrefix;
      }
      return !AdUtils.getBoolConfig(AppContext.context, "san_stats_use_https", false) ? httpPrefix : httpsPrefix;
    } catch (Exception e) {
      return httpsPrefix;
    }
  }

  /**
   * Defaults to 604800000 ms (7 × 86400000, one week). A present valid_duration that is not a
   * number makes getLong throw, which is caught and gives the default.
   */
  public static long getCpiValidDuration() {
    long validDuration = 604800000L;
    String string = AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_cpi_config");
    if (TextUtils.isEmpty(string)) {
      int n10 = CommonUtils.index + 99;
      int n11 = CommonUtils.counter = n10 % 128;
      int n12 = n11 + 119;
      CommonUtils.index = n12 % 128;
      if (n12 % 2 == 0) {
        throw null;
      }
    } else {
      try {
        JSONObject jSONObject = new JSONObject(string);
        if (jSONObject.has("valid_duration")) {
          return jSONObject.getLong("valid_duration");
        }
      } catch (Exception exception) {}
      int n10 = CommonUtils.index + 23;
      CommonUtils.counter = n10 % 128;
    }
    return validDuration;
  }

  /**
   * VIDEO takes its slice settings from the SliceConfig singleton and its timeouts from
   * AdDownloadHelper. Every other type reads source_load_config with defaults of 2097152 bytes (2
   * × 1024 × 1024) minimum slice length, 4 slices and 4 thread cores, plus getConnectTimeout and
   * getReadTimeout. Each key parses the config again, so unparsable JSON leaves every one of them
   * at its default.
   */
  public static SourceLoadConfig getSourceLoadConfig(MediaType mediaType) {
    long minSliceLength;
    int maxThreadCore;
    int maxSliceCount;
    int connectTimeout;
    int readTimeout;
    switch (mediaType) {
      case VIDEO:
        minSliceLength = SliceConfig.getInstance().minSliceLength;
        maxSliceCount = SliceConfig.getInstance().maxSliceCount;
        connectTimeout = AdDownloadHelper.getConnectTimeout();
        readTimeout = AdDownloadHelper.getReadTimeout();
        maxThreadCore = SliceConfig.getInstance().maxThreadCore;
        break;
      default:
        minSliceLength = 2097152L;
        try {
          String string = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
          if (!TextUtils.isEmpty(string)) {
            minSliceLength = new JSONObject(string).optLong("min_slice_length", 2097152L);
          }
        } catch (Exception exception) {
          AdUtils.logDebug("SourceConfig", exception.getMessage());
        }
        maxThreadCore = 4;
        try {
          String string = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
          if (!TextUtils.isEmpty(string)) {
            maxSliceCount = new JSONObject(string).optInt("max_slice_count", 4);
          } else {
            maxSliceCount = 4;
          }
        } catch (Exception exception) {
          AdUtils.logDebug("SourceConfig", exception.getMessage());
          maxSliceCount = 4;
        }
        connectTimeout = getConnectTimeout();
        readTimeout = getReadTimeout();
        try {
          String string = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
          if (!TextUtils.isEmpty(string)) {
            maxThreadCore = new JSONObject(string).optInt("max_thread_core", 4);
          }
        } catch (Exception exception) {
          AdUtils.logDebug("SourceConfig", exception.getMessage());
        }
        break;
    }
    return new SourceLoadConfig(mediaType, minSliceLength, maxSliceCount, connectTimeout, readTimeout, maxThreadCore);
  }

  /**
   * Mirrors the split in getSourceLoadConfig: VIDEO gets a DownloadAdapter and every other type a
   * SourceManager.
   */
  public static SourceDownloader createDownloader(MediaType mediaType) {
    switch (mediaType) {
      case VIDEO:
        return new DownloadAdapter();
      default:
        return new SourceManager();
    }
  }

  /**
   * True for material types 4, 7, 12, 17, 22, 26, 27 and 28. A null material gives false.
   */
  public static boolean isAppMaterial(AdMaterial adMaterial) {
    if (adMaterial == null) {
      return false;
    }
    int type = adMaterial.getType();
    return type == 4 || type == 12 || type == 7 || type == 17 || type == 22 || type == 26 || type == 27 || type == 28;
  }

  /**
   * An app ad also needs non-null app info, not just an app material type.
   */
  public static boolean isAppAd(AdItem adItem) {
    return adItem != null && adItem.getAppInfo() != null && isAppMaterial(adItem.getMaterial());
  }

  public static String getWebHost() {
    return getConfigString("mads_web_host", "");
  }

  /** Last network state seen by the download dialog. */
  public static boolean networkConnected = true;

  /** "creative_stat" of mads_config: whether creative download results are reported. */
  public static boolean isCreativeStatEnabled() {
    // An empty config makes the JSONObject constructor throw, so the flag then reads as false.
    try {
      return new JSONObject(AdUtils.getStringConfigOrEmpty(AppContext.context, "mads_config")).optBoolean("creative_stat", false);
    } catch (Exception e) {
      return false;
    }
  }

  /** A material with a video. */
  public static boolean isSupportedAdType(AdMaterial adMaterial) {
    return adMaterial != null && !TextUtils.isEmpty(adMaterial.getVideoUrl());
  }

  /** A video ad. */
  public static boolean isSupportedAd(AdItem adItem) {
    return adItem != null && isSupportedAdType(adItem.getMaterial());
  }

  /** An ad whose creative is an image and no video. */
  public static boolean isImageAd(AdItem adItem) {
    // Because isSupportedAd is excluded, a material that has both a video URL and an image URL
    // counts as video, not image.
    return adItem != null && adItem.getMaterial() != null && !isSupportedAd(adItem)
        && !TextUtils.isEmpty(adItem.getMaterial().getImageUrl());
  }

  /** An image ad shown from its material file, which must be downloaded before the ad is ready. */
  public static boolean isPosterAd(AdItem adItem) {
    return isImageAd(adItem) && !TextUtils.isEmpty(adItem.getMaterial().getUrl());
  }
}
