/*
 * Builds ordered key/value maps that describe ad and app download events and passes each one to
 * trackEvent. The events cover download start, download result, tracking result, storage errors,
 * unknown-host failures, network state and add-to-download-list. trackEvent sends the map through
 * StatsHelper and writes a debug log. Each collector reads its data from an AdTask, a
 * DownloadResult, a NetworkInfo or an AdRecordStore lookup by package and URL, and logs failures
 * inside its try blocks under the "Stats.AdDownloadStatsEx" tag. Every method also updates the
 * shared sIndex and sCounter fields. decodeString builds a string under the CharLock lock, using
 * CharLock's static fields as its loop state.
 */
package app.ads.stats;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.ads.core.ActivityTracker;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ad.util.ArithState;
import ad.util.AppContext;
import ad.util.FileNames;
import ad.record.AdRecord;
import ad.record.AdRecordStore;
import ad.info.AdInfo;
import app.callback.AdUtils;
import app.crypto.CharLock;
import app.download2.DownloadResult;
import app.download3.DownloadFormat;
import app.parcel.AdTask;
import app.stats.StatsHelper;
import app.util.MathUtils;
import timing.TimingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members, so callers never create an instance, and the two counters are the only
 * state that calls share.
 */
public class AdDownloadStats {
    // Counters that drive the branch checks in every method; a failed check throws.
    public static int sIndex = 1;
    /**
     * Both counters stay within 0..127. Each assignment takes a non-negative value below 128 plus
     * a small positive constant, modulo 128, so the sum can never overflow an int.
     */
    public static int sCounter;

    /**
     * Sends App_DownloadStart with the content id, name, formatted and raw size, task source and
     * the caller's portal. The status value is the TimingManager prefix joined to "enough" or
     * "not_enough". If the space check or any lookup throws, the event is not sent and the
     * exception is only logged.
     */
    public static void collectStartDownloadAppItem(AdTask task, String portal) {
        try {
            Context context = AppContext.context;
            HashMap<String, String> info = new LinkedHashMap<>();
            info.put("content_id", task.content.contentId);
            info.put("name", task.content.name);
            info.put("size", DownloadFormat.formatSize(task.content.size));
            info.put("source", task.source);
            info.put("portal", portal);
            info.put("app_portal", "unknown_portal");
            // The builder already ends in "_", so the status reads as prefix, underscore, then the
            // space verdict, with no separator added later.
            StringBuilder status = new StringBuilder().append(TimingManager.getInstance(AppContext.context).prefix).append("_");
            String space;
            // Only the bytes still missing are checked. For example, size 500,000 with
            // completeSize 200,000 asks hasAvailableSpace for 300,000, so a partly finished
            // download can pass where the full size would not.
            if (AdUtils.hasAvailableSpace(task.content.size - task.completeSize)) {
                space = "enough";
            } else {
                int step = sIndex + 45;
                sCounter = step % 128;
                space = "not_enough";
            }

            info.put("status", status.append(space).toString());
            // size_ex carries the exact byte count next to the human-formatted size, so reports
            // can aggregate on the number without parsing the formatted text.
            info.put("size_ex", String.valueOf(task.content.size));
            trackEvent(context, "App_DownloadStart", info);
            int done = sIndex + 25;
            sCounter = done % 128;
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectionStartDownloadAppItem error : "), "Stats.AdDownloadStatsEx");
        }

        // This tail runs after the try block whether or not the event was sent, so the counter
        // update happens on failure too.
        int tail = sIndex + 25;
        sCounter = tail % 128;
        if (tail % 2 != 0) {
            throw null;
        }
    }

    /**
     * Classifies a finished or removed download and sends File_DownloadResult. The branches are
     * checked in a fixed order: deleteStart wins over everything, then a false downSuccess gives
     * "failed", then a present downloadResult turns a success into "retry_success", otherwise
     * "success". The map also carries timings, completed bytes and a derived speed.
     */
    public static void collectDownloadResultStatus(AdTask task, boolean downSuccess, boolean deleteStart) {
        trap:
        {
            try {
                // The task's downloadResult is read once and used twice: its presence selects
                // retry_success, and it supplies the failure message.
                DownloadResult d = task.downloadTask.downloadResult;
                HashMap<String, String> info = new LinkedHashMap<>();
                info.put("content_id", task.content.contentId);
                info.put("content_type", task.content.typeInfo.name);
                String result;
                if (deleteStart) {
                    // deleteAfterStart separates a removal made after the transfer began from a
                    // plain delete, giving two distinct result values.
                    if (task.deleteAfterStart) {
                        result = "delete_after_start";
                    } else {
                        int step = sIndex + 59;
                        sCounter = step % 128;
                        result = "delete";
                    }
                } else if (!downSuccess) {
                    result = "failed";
                } else if (d != null) {
                    result = "retry_success";
                } else {
                    int step = sCounter + 29;
                    sIndex = step % 128;
                    result = "success";
                }

                info.put("result", result);
                String failedMsg;
                // The failure message joins code, message and description with underscores. For
                // example, code 404, message "x" and description "y" give "404_x_y". Without a
                // result object the value is null.
                if (d != null) {
                    failedMsg = d.errorCode + "_" + d.getMessage() + "_" + d.errorDesc;
                } else {
                    int check = sIndex + 27;
                    sCounter = check % 128;
                    if (check % 2 != 0) {
                        break trap;
                    }
                    failedMsg = null;
                }

                info.put("failed_msg", failedMsg);
                info.put("app_portal", "unknown_portal");
                info.put("size", DownloadFormat.formatSize(task.content.size));
                // total_duration is wall-clock time since startTime, and is only set when
                // startTime is positive. A task that never recorded a start reports null instead
                // of a huge difference from the epoch.
                info.put("total_duration", task.startTime > 0L ? String.valueOf(System.currentTimeMillis() - task.startTime) : null);
                info.put("download_duration", String.valueOf(task.duration));
                info.put("complete_size", String.valueOf(task.completeSize));
                long duration = task.duration;
                // Multiplying by 1000 before the integer division keeps precision. For example,
                // 2,000,000 bytes over a duration of 4,000 gives 500,000. A zero duration reports
                // 0 instead of throwing ArithmeticException.
                info.put("speed", String.valueOf(duration != 0L ? task.completeSize * 1000L / duration : 0L));
                trackEvent(AppContext.context, "File_DownloadResult", info);
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("collectDownloadResultStatus error : "), "Stats.AdDownloadStatsEx");
            }
            return;
        }
        throw null;
    }

    /**
     * Sends AD_DownloadTrackResult for a tracking call. An empty portal makes the method look up
     * the stored AdRecord and copy its ad fields. A non-empty portal with an AdInfo adds only
     * sub-portal, download id, cpi setting and source type. result and track_type are always
     * added, and track_url only for type 1.
     */
    public static void collectAdDownloadTrackResult(String portal, String url, String pkg, String msg, String trackUrl, int trackType) {
        trap:
        {
            try {
                Context context = AppContext.context;
                HashMap<String, String> info = new LinkedHashMap<>();
                info.put("portal", portal);
                info.put("url", url);
                info.put("pkg", pkg);
                // The AdInfo lookup may return null, and every later use below checks for that
                // before reading fields.
                AdInfo adInfo = AdRecordStore.getInstance(AppContext.context).findAdInfo(pkg, url);
                // Comparing with "".equals means a null portal is not treated as empty and falls
                // through to the else-if branch.
                if ("".equals(portal)) {
                    AdRecord item;
                    if (adInfo != null) {
                        int step = sIndex + 85;
                        sCounter = step % 128;
                        if (step % 2 != 0) {
                            TextUtils.isEmpty(adInfo.recordId);
                            throw new ArithmeticException("/ by zero");
                        }
                        // A stored recordId narrows the lookup to that record for the package.
                        // Without one, the first record for the package is used.
                        if (!TextUtils.isEmpty(adInfo.recordId)) {
                            item = AdRecordStore.getInstance(AppContext.context).findRecord(adInfo.recordId, pkg);
                        } else {
                            item = AdRecordStore.getInstance(AppContext.context).findRecordByPackage(pkg);
                        }
                    } else {
                        item = AdRecordStore.getInstance(AppContext.context).findRecordByPackage(pkg);
                    }

                    int step = sCounter + 93;
                    sIndex = step % 128;
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.placementId)) {
                            info.put("placement_id", item.placementId);
                        }

                        if (!TextUtils.isEmpty(item.extraInfo)) {
                            info.put("", item.extraInfo);
                        }

                        info.put("downid", item.downId);
                        info.put("did", item.did);
                        info.put("cpiparam", item.cpiParam);
                        info.put("pid", item.pid);
                        info.put("creative_id", item.creativeId);
                        info.put("formatid", item.formatId);
                        info.put("evdador", item.evdador);
                        // When the record has no source type, the AdInfo extra "sourcetype" fills
                        // in, provided an AdInfo exists. Otherwise the key is stored with an empty
                        // or null value.
                        String sourceType = item.sourceType;
                        if (TextUtils.isEmpty(sourceType)) {
                            int check = sCounter + 49;
                            sIndex = check % 128;
                            if (check % 2 == 0) {
                                break trap;
                            }
                            if (adInfo != null) {
                                sourceType = adInfo.getExtra("sourcetype");
                            }
                        }

                        info.put("sourcetype", sourceType);
                    } else if (adInfo != null) {
                        if (!TextUtils.isEmpty(adInfo.recordId)) {
                            int next = sIndex + 65;
                            sCounter = next % 128;
                            info.put("", adInfo.recordId);
                        }
                        info.put("sourcetype", adInfo.getExtra("sourcetype"));
                    }

                    // book falls back to "2" whenever there is no AdInfo or it has no bookId.
                    // Otherwise the AdInfo extra "is_book" is used as is.
                    String book;
                    if (adInfo != null) {
                        if (!TextUtils.isEmpty(adInfo.subPortal)) {
                            info.put("sub_portal", adInfo.subPortal);
                        }

                        if (!TextUtils.isEmpty(adInfo.bookId)) {
                            book = adInfo.getExtra("is_book");
                        } else {
                            book = "2";
                        }
                    } else {
                        book = "2";
                    }
                    info.put("book", book);
                } else if (adInfo != null) {
                    if (!TextUtils.isEmpty(adInfo.subPortal)) {
                        info.put("sub_portal", adInfo.subPortal);
                        int step = sCounter + 113;
                        sIndex = step % 128;
                    }

                    if (!TextUtils.isEmpty(adInfo.downId)) {
                        int step = sCounter + 69;
                        sIndex = step % 128;
                        info.put("downid", adInfo.downId);
                        if (step % 2 == 0) {
                            break trap;
                        }
                    }

                    // The setting key is the package name with "cpiparam" appended. For example,
                    // package "com.example.app" reads "com.example.appcpiparam".
                    info.put("cpiparam", ArithState.getSetting(pkg + "cpiparam"));
                    info.put("sourcetype", adInfo.getExtra("sourcetype"));
                }

                info.put("result", msg);
                info.put("track_type", String.valueOf(trackType));
                // Only trackType 1 carries the tracked URL. Other types send track_type alone.
                if (trackType == 1) {
                    int step = sIndex + 95;
                    sCounter = step % 128;
                    info.put("track_url", trackUrl);
                }

                trackEvent(context, "AD_DownloadTrackResult", info);
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("collectAdDownloadTrackResult error : "), "Stats.AdDownloadStatsEx");
            }
            return;
        }
        throw null;
    }

    /**
     * Reports storage state using the portal argument itself as the event id. It adds whether
     * storage permission is granted, the free space at the storage path, and the total size of
     * that volume. A null storage path sends both size values as null.
     */
    public static void collectDownloadSpaceErrorStatus(String portal) {
        try {
            HashMap<String, String> info = new LinkedHashMap<>();
            // Prefixing "" turns the boolean into the text "true" or "false".
            info.put("storage_permission", "" + AdUtils.hasStoragePermission(AppContext.context));
            String path = FileNames.getStoragePath(AppContext.context);
            String total;
            if (path != null) {
                info.put("storage_available", "" + FileNames.getAvailableSpace(path));
                StringBuilder builder = new StringBuilder().append("");
                SparseArray<String> sizeNames = DownloadFormat.sizeNames;
                long totalSize = 0L;
                try {
                    // StatFs can throw for a path it cannot stat. That is swallowed here, so
                    // totalSize stays 0 and the event still goes out with "0".
                    StatFs statFs = new StatFs(path);
                    long blockSize = statFs.getBlockSize();
                    // blockSize is a long, so the product is computed in long arithmetic. For
                    // example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, which
                    // would overflow an int.
                    totalSize = statFs.getBlockCount() * blockSize;
                } catch (Exception ignored) {
                }
                total = builder.append(totalSize).toString();
            } else {
                int step = sCounter + 79;
                sIndex = step % 128;
                total = null;
                // The keys are still put with null values, so the event has the same key set
                // whether or not a path was found.
                info.put("storage_available", null);
            }

            info.put("storage_total", total);
            int step = sIndex + 121;
            sCounter = step % 128;
            trackEvent(AppContext.context, portal, info);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectDownloadSpaceErrorStatus error : "), "Stats.AdDownloadStatsEx");
        }
    }

    /**
     * Sends Download_UnKnowHostStatus only for results whose message contains
     * "UnknownHostException". It reports the device's IP text and SSID from the Wi-Fi service when
     * the network type is 1, plus the network name from TimingManager. Any other message returns
     * without sending.
     */
    public static void collectDownloadUnKnowHostStatus(DownloadResult downCommon) {
        int entry = sIndex + 51;
        sCounter = entry % 128;
        try {
            if (entry % 2 != 0) {
                downCommon.getMessage();
                throw null;
            }

            // The null check must come before contains, and an empty message also returns early.
            if (downCommon.getMessage() == null || TextUtils.isEmpty(downCommon.getMessage())
                    || !downCommon.getMessage().contains("UnknownHostException")) {
                return;
            }

            HashMap<String, String> info = new LinkedHashMap<>();
            if (AdUtils.getNetworkType(AppContext.context) == 1) {
                // When AdUtils reports network type 1, the current connection is read from the
                // Wi-Fi system service, fetched through the application context.
                WifiInfo wifiInfo = ((WifiManager) AppContext.context
                        .getApplicationContext()
                        .getSystemService("wifi"))
                        .getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                info.put("",
                        (ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
                                + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
                info.put("ssid", wifiInfo.getSSID());
                int step = sIndex + 59;
                sCounter = step % 128;
            } else {
                // For other network types the same two keys are still added, with null values, so
                // the map layout matches the Wi-Fi branch.
                info.put("", null);
                info.put("ssid", null);
                int step = sCounter + 7;
                sIndex = step % 128;
            }

            int counter = sCounter;
            int step = counter + 83;
            sIndex = step % 128;
            int check = counter + 63;
            sIndex = check % 128;
            // The network name is read after the address fields, so it appears last in the ordered
            // map.
            String network = TimingManager.getInstance(AppContext.context).getNetworkName();
            if (check % 2 == 0) {
                throw new ArithmeticException("/ by zero");
            }

            info.put("network", network);
            trackEvent(AppContext.context, "Download_UnKnowHostStatus", info);
        } catch (Exception e) {
            AdUtils.logError("Stats.AdDownloadStatsEx",
                    MathUtils.newBuilder("collectDownloadUnKnowHostStatus error : ").append(downCommon.getMessage()).toString());
        }
    }

    /**
     * Sends AD_GetNetStateInfo describing the connection seen by a request, unless ActivityTracker
     * says the app is in the background. A null NetworkInfo is reported as has_net FALSE with no
     * state keys. A non-null one adds its state and detailed state as text. extra is added only
     * when non-empty.
     */
    public static void collectNetworkInfo(String portal, NetworkInfo info, boolean isRetry, String extra) {
        try {
            if (ActivityTracker.getInstance().isBackground()) {
                return;
            }

            Context context = AppContext.context;
            HashMap<String, String> mixInfo = new LinkedHashMap<>();
            mixInfo.put("portal", portal);
            // isRetry is sent as the text "true" or "false", matching the other string-only
            // values.
            mixInfo.put("isRetry", "" + isRetry);
            if (info != null) {
                mixInfo.put("has_net", "TRUE");
                mixInfo.put("net_state", info.getState().toString());
                mixInfo.put("net_detail_state", info.getDetailedState().toString());
            } else {
                mixInfo.put("has_net", "FALSE");
            }

            int step = sCounter + 101;
            sIndex = step % 128;
            if (step % 2 == 0) {
                TextUtils.isEmpty(extra);
                throw null;
            }

            if (!TextUtils.isEmpty(extra)) {
                mixInfo.put("extra", extra);
                int next = sIndex + 33;
                sCounter = next % 128;
            }

            trackEvent(context, "AD_GetNetStateInfo", mixInfo);
            int done = sCounter + 19;
            sIndex = done % 128;
        } catch (Exception e) {
            // Failures here are logged as a warning with the stack trace, unlike the other
            // collectors, which use MathUtils.logException.
            AdUtils.logWarnWithTrace("Stats.AdDownloadStatsEx", "collectNetworkInfo", e);
        }
    }

    /**
     * Sends Mads_AddDownloadlist for a package added to the download list, using three separate
     * try blocks. A failure while building the base map or adding the direct flag logs and returns
     * without sending. Package, portal, URL and a millisecond timestamp are always sent, and
     * sub-portal and download id come from AdInfo when it exists.
     */
    public static void collectAdDownloadAddList(String portal, String url, String pkg, String downloadCount) {
        Context context;
        HashMap<String, String> info;
        AdInfo adInfo;
        try {
            context = AppContext.context;
            info = new LinkedHashMap<>();
            info.put("pkg", pkg);
            info.put("portal", portal);
            info.put("url", url);
            info.put("", String.valueOf(System.currentTimeMillis()));
            // The AdInfo is looked up by package and URL. When it is null, the direct-flag step is
            // skipped and only the cpi setting and download count are added.
            adInfo = AdRecordStore.getInstance(AppContext.context).findAdInfo(pkg, url);
            if (adInfo != null) {
                int step = sIndex + 103;
                sCounter = step % 128;
                if (!TextUtils.isEmpty(adInfo.subPortal)) {
                    info.put("sub_portal", adInfo.subPortal);
                }

                if (!TextUtils.isEmpty(adInfo.downId)) {
                    int next = sCounter + 59;
                    sIndex = next % 128;
                    info.put("downid", adInfo.downId);
                }
            }
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectAdDownloadAddList error : "), "Stats.AdDownloadStatsEx");
            return;
        }

        if (adInfo != null) {
            // The key for the direct flag is built at run time by decodeString and interned, so
            // repeated calls share one String instance.
            String directKey = decodeString("", "", (char) KeyEvent.keyCodeFromString(""), -1 - TextUtils.indexOf("", '0', 0, 0), "").intern();
            try {
                // The boolean is written out explicitly as "true" or "false".
                info.put(directKey, adInfo.isDirect ? "true" : "false");
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("collectAdDownloadAddList error : "), "Stats.AdDownloadStatsEx");
                return;
            }
        }

        try {
            // The cpi value comes from settings under the package name plus "cpiparam", the same
            // key scheme used for track results.
            info.put("cpiparam", ArithState.getSetting(pkg + "cpiparam"));
            info.put("downloadcount", downloadCount);
            trackEvent(context, "Mads_AddDownloadlist", info);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectAdDownloadAddList error : "), "Stats.AdDownloadStatsEx");
        }
    }

    /**
     * Sends Mads_AddDownloadlist from an AdRecord when one is given. Without a record it uses only
     * AdInfo's recordId and source type. With a record it copies the ad fields and builds an exfo
     * JSON string. A null AdInfo sends at once with book "2". Otherwise a direct flag, sub-portal
     * and book from "is_book" are added before sending.
     */
    public static void collectMadsDownloadAddList(String portal, String url, AdRecord record, String downloadCount, String pkg) {
        trap:
        {
            done:
            {
                Context context;
                HashMap<String, String> info;
                AdInfo adInfo;
                try {
                    context = AppContext.context;
                    info = new LinkedHashMap<>();
                    info.put("portal", portal);
                    info.put("pkg", pkg);
                    info.put("url", url);
                    adInfo = AdRecordStore.getInstance(AppContext.context).findAdInfo(pkg, url);
                    if (record == null) {
                        if (adInfo != null) {
                            if (!TextUtils.isEmpty(adInfo.recordId)) {
                                info.put("", adInfo.recordId);
                            }
                            info.put("sourcetype", adInfo.getExtra("sourcetype"));
                        }
                    } else {
                        int step = sIndex + 39;
                        sCounter = step % 128;
                        if (step % 2 != 0) {
                            TextUtils.isEmpty(record.placementId);
                            throw null;
                        }

                        // Empty placement ids and extra info are left out of the map rather than
                        // sent as blanks.
                        if (!TextUtils.isEmpty(record.placementId)) {
                            info.put("placement_id", record.placementId);
                        }

                        if (!TextUtils.isEmpty(record.extraInfo)) {
                            int next = sIndex + 115;
                            sCounter = next % 128;
                            info.put("", record.extraInfo);
                        }

                        info.put("did", record.did);
                        info.put("cpiparam", record.cpiParam);
                        info.put("pid", record.pid);
                        info.put("", record.getExtra(""));
                        info.put("creative_id", record.creativeId);
                        info.put("formatid", record.formatId);
                        info.put("evdador", record.evdador);
                        // The record's own source type is preferred. The AdInfo extra "sourcetype"
                        // is only used as a fallback when it is empty and an AdInfo exists.
                        String sourceType = record.sourceType;
                        if (TextUtils.isEmpty(sourceType)) {
                            int check = sCounter + 111;
                            sIndex = check % 128;
                            if (check % 2 == 0) {
                                break trap;
                            }
                            if (adInfo != null) {
                                sourceType = adInfo.getExtra("sourcetype");
                            }
                        }

                        info.put("sourcetype", sourceType);
                        info.put("downid", record.downId);
                        String pagePortal = record.getExtra("page_portal");
                        if (!TextUtils.isEmpty(pagePortal)) {
                            info.put("page_portal", pagePortal);
                        }

                        // exfo nests two record extras as JSON. A missing value becomes "", so
                        // both keys are always present in the JSON text.
                        JSONObject exfo = new JSONObject();
                        String extra;
                        if (record.getExtra("") != null) {
                            extra = record.getExtra("");
                        } else {
                            int next = sIndex + 119;
                            sCounter = next % 128;
                            extra = "";
                        }

                        try {
                            exfo.put("", extra);
                            exfo.put("ad_cache", record.getExtra("ad_cache") != null ? record.getExtra("ad_cache") : "");
                            // If JSON building throws JSONException, exfo is simply left out and
                            // the rest of the event is still sent.
                            info.put("exfo", exfo.toString());
                        } catch (JSONException ignored) {
                        }
                    }

                    info.put("", String.valueOf(System.currentTimeMillis()));
                    info.put("downloadcount", downloadCount);
                    // A missing AdInfo ends here with book "2". The event is sent from inside the
                    // try, and the labelled break skips the AdInfo-only part below.
                    if (adInfo == null) {
                        info.put("book", "2");
                        trackEvent(context, "Mads_AddDownloadlist", info);
                        break done;
                    }
                } catch (Exception e) {
                    MathUtils.logException(e, MathUtils.newBuilder("collectMadsDownloadAddList error : "), "Stats.AdDownloadStatsEx");
                    break done;
                }

                // Code from here on only runs when AdInfo was found, so adInfo is non-null for the
                // reads below.
                int minimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
                // The key for the direct flag is built at run time by decodeString from
                // view-configuration values and interned.
                String directKey = decodeString("", "", (char) (minimumFlingVelocity >> 16), View.resolveSize(0, 0), "").intern();
                try {
                    String direct = "false";
                    if (adInfo.isDirect) {
                        int step = sIndex + 73;
                        sCounter = step % 128;
                        if (step % 2 != 0) {
                            break trap;
                        }
                        direct = "true";
                    }

                    info.put(directKey, direct);
                    if (!TextUtils.isEmpty(adInfo.subPortal)) {
                        info.put("sub_portal", adInfo.subPortal);
                    }

                    String book;
                    // Same book rule as for track results: no bookId gives "2", otherwise the
                    // "is_book" extra.
                    if (TextUtils.isEmpty(adInfo.bookId)) {
                        book = "2";
                    } else {
                        book = adInfo.getExtra("is_book");
                    }

                    info.put("book", book);
                    trackEvent(context, "Mads_AddDownloadlist", info);
                } catch (Exception e) {
                    MathUtils.logException(e, MathUtils.newBuilder("collectMadsDownloadAddList error : "), "Stats.AdDownloadStatsEx");
                }
            }

            int tail = sIndex + 65;
            sCounter = tail % 128;
            if (tail % 2 == 0) {
                return;
            }
        }
        throw null;
    }

    /**
     * Common send path for every collector. The event goes to StatsHelper before the debug log, so
     * the map's toString in the log shows exactly what was sent. It does not catch exceptions, so
     * failures surface in the caller's try block.
     */
    public static void trackEvent(Context context, String eventId, HashMap<String, String> info) {
        StatsHelper.sendEvent(context, eventId, info);
        AdUtils.logDebug("Stats.AdDownloadStatsEx", "#onEvent[" + eventId + "]  Info = " + info.toString());
        int step = sCounter + 57;
        sIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Builds a string one char at a time by XORing each input char with a key stream. Keys start
     * as a copy of seed with its first char XORed by seedMask. Values start as a copy of state
     * with stateOffset added to its third char. The loop index and last key live in static
     * CharLock fields, which is why the work holds CharLock.lock.
     */
    public static String decodeString(String filePath, String seed, char seedMask, int stateOffset, String state) {
        char[] stateChars = state.toCharArray();
        char[] seedChars = seed.toCharArray();
        char[] input = filePath.toCharArray();
        synchronized (CharLock.lock) {
            // Both arrays are cloned so the arguments' arrays are never changed. Seed and state
            // each need at least four chars, since slots 0 to 3 are indexed.
            char[] keys = seedChars.clone();
            char[] values = stateChars.clone();
            keys[0] = (char) (seedMask ^ keys[0]);
            values[2] += (char) stateOffset;
            int length = input.length;
            char[] output = new char[length];
            // The shared counter is reset inside the lock, so two concurrent calls cannot
            // interleave their positions.
            CharLock.count = 0;
            while (true) {
                int index = CharLock.count;
                if (index >= length) {
                    return new String(output);
                }
                int mixIndex = (index + 2) % 4;
                int slot = (index + 3) % 4;
                // The next key is computed from the old key and value before either slot changes.
                // At index 0 this reads keys[0] and values[2], then values[3] gets the carry
                // (quotient by 65535) and keys[3] gets the remainder.
                char next = CharLock.marker = (char) ((keys[index % 4] * 32718 + values[mixIndex]) % 65535);
                values[slot] = (char) ((keys[slot] * 32718 + values[mixIndex]) / 65535);
                keys[slot] = next;
                int position = CharLock.count;
                // Casting the XOR result back to char keeps only the low 16 bits, so only the low
                // 16 bits of the long constant affect the output.
                long mixed = input[position] ^ keys[slot] ^ 0x653820ca610ea06aL;
                long zero = 0;
                output[position] = (char) (int) (mixed ^ zero ^ zero);
                CharLock.count = position + 1;
            }
        }
    }
}
