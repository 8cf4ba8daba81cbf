/*
 * Builds analytics events for app-install ad flows: each report method fills an insertion-ordered
 * map of string fields and passes it to trackEvent, which forwards it to StatsHelper.sendEvent and
 * writes a debug log. Every report method catches any Exception and logs it through
 * MathUtils.logException under the tag "Stats.CPI", so a failure while gathering fields drops that
 * one event instead of reaching the caller. reportAdDownloadTrackResult adds fields looked up in
 * AdRecordStore and ArithState. reportPackageAdded and reportInstall get one field key from
 * intern, a block decoder that holds WordMixer.lock while it uses WordMixer's shared static state
 * and a clone of KEY_SCHEDULE.
 */
package ads.stats;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.util.HashMap;
import java.util.LinkedHashMap;

import ads.action.ActionRunner;
import app.evdador.ReportType;
import app.stats.StatsHelper;
import ad.info.AdInfo;
import ad.record.AdRecord;
import ad.record.AdRecordStore;
import app.callback.AdUtils;
import app.crypto.WordMixer;
import ad.util.AppContext;
import ad.util.AppInfoUtils;
import ad.util.ArithState;
import ad.util.PackageUtils;
import app.util.MathUtils;

import org.json.JSONObject;

/**
 * All members are static and there are no instance fields, so the only shared mutable state here
 * is the public KEY_SCHEDULE array.
 */
public class CpiStatsReporter {

    // 18 round keys used by intern()
    public static int[] KEY_SCHEDULE = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public static void reportPackageUpgraded(String pkgName, String version, int versionCode, String oldVersion, int oldVersionCode) {
        try {
            // The map is declared as HashMap but built as LinkedHashMap, so iteration and the
            // map.toString() logged by trackEvent follow insertion order; the other report methods
            // do the same.
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("pkgname", pkgName);
            hashMap.put("version_name", version);
            hashMap.put("version_code", String.valueOf(versionCode));
            hashMap.put("old_version_name", oldVersion);
            hashMap.put("old_version_code", String.valueOf(oldVersionCode));
            trackEvent(AppContext.context, "AD_CPIPackageUpgraded", hashMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsCPIPackageUpgraded error: "), "Stats.CPI");
        }
    }

    /**
     * The ad info is looked up by package and url, then the portal picks the branch: "ad" prefers
     * a stored AdRecord, and any other portal, null included since "ad".equals(null) is false,
     * takes its fields from the AdInfo and a stored setting.
     */
    public static void reportAdDownloadTrackResult(String portal, String url, String pkg, String result, int trackType, String type) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("portal", portal);
            hashMap.put("url", url);
            hashMap.put("pkg", pkg);
            hashMap.put("name", type);
            // findAdInfo can return null, and every later use of adInfo checks for that, so an
            // unknown package still sends the base fields plus result and track_type.
            AdInfo adInfo = AdRecordStore.getInstance(AppContext.context).findAdInfo(pkg, url);
            if (!"ad".equals(portal)) {
                if (adInfo != null) {
                    if (!TextUtils.isEmpty(adInfo.subPortal)) {
                        hashMap.put("sub_portal", adInfo.subPortal);
                    }
                    if (!TextUtils.isEmpty(adInfo.downloadId)) {
                        hashMap.put("downid", adInfo.downloadId);
                    }
                    // The setting key is the package name with "cpiparam" appended, e.g. pkg
                    // "com.example.app" reads "com.example.appcpiparam".
                    hashMap.put("cpiparam", ArithState.getSetting(pkg + "cpiparam"));
                    // This branch sends the key "sourcetype", while the record path below sends
                    // "source_type", so receivers see a different key depending on the branch
                    // taken.
                    hashMap.put("sourcetype", adInfo.getExtra("sourcetype"));
                }
            } else {
                AdRecord adRecord;
                // With a non-empty ad id the record is matched on both ad id and package;
                // otherwise it is matched on the package alone.
                if (adInfo != null && !TextUtils.isEmpty(adInfo.adId)) {
                    adRecord = AdRecordStore.getInstance(AppContext.context).findRecord(adInfo.adId, pkg);
                } else {
                    adRecord = AdRecordStore.getInstance(AppContext.context).findRecordByPackage(pkg);
                }
                if (adRecord != null) {
                    if (!TextUtils.isEmpty(adRecord.placementId)) {
                        hashMap.put("placement_id", adRecord.placementId);
                    }
                    if (!TextUtils.isEmpty(adRecord.adId)) {
                        hashMap.put("ad_id", adRecord.adId);
                    }
                    // Unlike placement_id and ad_id above, these fields are put even when empty or
                    // null.
                    hashMap.put("downid", adRecord.downloadId);
                    hashMap.put("did", adRecord.did);
                    hashMap.put("cpiparam", adRecord.cpiParam);
                    hashMap.put("pid", adRecord.pid);
                    hashMap.put("creative_id", adRecord.creativeId);
                    hashMap.put("formatid", adRecord.formatId);
                    hashMap.put("evdador", adRecord.evdador);
                    String sourceType = adRecord.sourceType;
                    // fall back to the ad info's source type when the record has none
                    if (TextUtils.isEmpty(sourceType) && adInfo != null) {
                        sourceType = adInfo.getExtra("sourcetype");
                    }
                    hashMap.put("source_type", sourceType);
                } else if (adInfo != null) {
                    if (!TextUtils.isEmpty(adInfo.adId)) {
                        hashMap.put("ad_id", adInfo.adId);
                    }
                    hashMap.put("sourcetype", adInfo.getExtra("sourcetype"));
                }
                // sub_portal is added whether or not a record was found, so it is the last branch
                // field before result and track_type.
                if (adInfo != null && !TextUtils.isEmpty(adInfo.subPortal)) {
                    hashMap.put("sub_portal", adInfo.subPortal);
                }
            }
            hashMap.put("result", result);
            hashMap.put("track_type", String.valueOf(trackType));
            trackEvent(AppContext.context, "AD_DownloadTrackResult", hashMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("doCollectAdDownloadTrackResult error: "), "Stats.CPI");
        }
    }

    /**
     * requestId is sent as the "adId" field.
     */
    public static void reportTrackerUrl(ReportType showClick, String host, String result, int retryCount, long duration, String requestId, boolean hasUA, String url) {
        HashMap<String, String> hashMap;
        try {
            hashMap = new LinkedHashMap<>();
            hashMap.put("type", showClick.toString());
            hashMap.put("host", host);
            // Only SHOW reports can have their url blanked. Other report types always send url
            // unchanged.
            if (showClick == ReportType.SHOW) {
                // track_type defaults to 1, which blanks the url: an empty or missing
                // "source_load_config" keeps 1, while a config of {"track_type":2} keeps the url.
                int trackType = 1;
                try {
                    String stringConfigOrEmpty = AdUtils.getStringConfigOrEmpty(AppContext.context, "source_load_config");
                    if (!TextUtils.isEmpty(stringConfigOrEmpty)) {
                        trackType = new JSONObject(stringConfigOrEmpty).optInt("track_type", 1);
                    }
                } catch (Exception unused) {
                }
                if (trackType == 1) {
                    url = "";
                }
            }
            hashMap.put("url", url);
            hashMap.put("result", result);
            hashMap.put("retryCount", String.valueOf(retryCount));
            hashMap.put("duration", String.valueOf(duration));
            hashMap.put("adId", requestId);
            hashMap.put("has_ua", hasUA ? "true" : "false");
            trackEvent(AppContext.context, "Mads_TrackerUrl", hashMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsTrackerUrl error : "), "Stats.CPI");
        }
    }

    /**
     * Int arguments are turned into strings with + "", and gp_version is read from PackageUtils on
     * every call rather than passed in.
     */
    public static void reportCpiRequest(String result, String title, String downloadUrl, String pkg, String versionName, String versionCode, String referrerPackage,
                                          int pkgType, int cutType, int appStatus, int portal, String subPortal, int isRetry, int attrCode) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("result", result);
            hashMap.put("title", title);
            hashMap.put("downloadurl", downloadUrl);
            hashMap.put("pkgname", pkg);
            hashMap.put("pkgvername", versionName);
            hashMap.put("pkgvercode", versionCode);
            hashMap.put("rpkgname", referrerPackage);
            hashMap.put("pkg_type", pkgType + "");
            hashMap.put("cut_type", cutType + "");
            hashMap.put("app_status", appStatus + "");
            hashMap.put("portal", portal + "");
            hashMap.put("sub_portal", subPortal);
            hashMap.put("is_retry", isRetry + "");
            hashMap.put("attr_code", attrCode + "");
            hashMap.put("gp_version", PackageUtils.getGpVersion(AppContext.context));
            trackEvent(AppContext.context, "AD_CPIRequest", hashMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsCPIRequest error: "), "Stats.CPI");
        }
    }

    public static void reportCpiRequestResult(boolean success, String title, String downloadUrl, String pkg, String versionName, int versionCode, int pkgType,
                                                 int cutType, int appStatus, int portal, String subPortal, int isRetry, String errorMsg, boolean isBatch, String extra, String isOfflineAd) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            // result is always sent as the string "true" or "false".
            hashMap.put("result", success ? "true" : "false");
            // For batch reports (isBatch true) only result, extra, error_msg and is_batch are sent.
            // All per-package fields are skipped.
            if (!isBatch) {
                hashMap.put("title", title);
                hashMap.put("downloadurl", downloadUrl);
                hashMap.put("pkgname", pkg);
                hashMap.put("pkgvername", versionName);
                hashMap.put("pkgvercode", "" + versionCode);
                hashMap.put("pkg_type", "" + pkgType);
                hashMap.put("cut_type", "" + cutType);
                hashMap.put("app_status", "" + appStatus);
                hashMap.put("portal", portal + "");
                hashMap.put("sub_portal", subPortal);
                hashMap.put("is_retry", isRetry + "");
                hashMap.put("isOfflineAd", isOfflineAd);
            }
            // extra and error_msg are left out entirely when null or empty, rather than sent as
            // empty values.
            if (!TextUtils.isEmpty(extra)) {
                hashMap.put("extra", extra);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                hashMap.put("error_msg", errorMsg);
            }
            // is_batch is always put last, after any optional fields.
            hashMap.put("is_batch", isBatch ? "true" : "false");
            trackEvent(AppContext.context, "CPIRequest_Result", hashMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectCPIRequestResult error: "), "Stats.CPI");
        }
    }

    public static void reportRedirectError(int errorCode, String description, String failingUrl) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("failingUrl", failingUrl);
            hashMap.put("errorCode", errorCode + "");
            hashMap.put("description", description);
            trackEvent(AppContext.context, "UF_Mads_RedirectError", hashMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsAdRedirectError error: "), "Stats.CPI");
        }
    }

    public static void reportCpiAppInfo(String pkg, String downloadUrl) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("pkg", pkg);
            hashMap.put("download_url", downloadUrl);
            trackEvent(AppContext.context, "AD_CPIAppInfo", hashMap);
        } catch (Exception e) {
            // This method's log prefix is just " error: ", with no method name in front.
            MathUtils.logException(e, MathUtils.newBuilder(" error: "), "Stats.CPI");
        }
    }

    public static void reportPackageAdded(String pkg, String version, int code) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("pkgname", pkg);
            hashMap.put("version", version);
            hashMap.put("version_code", String.valueOf(code));
            // The key is decoded by intern from six ints, which gives twelve chars. The second
            // argument sets how many of them are kept and must be at most 12, or new String throws
            // and the catch below drops the event. String.intern then returns the canonical
            // instance of that key.
            hashMap.put(intern(new int[]{-1272338818, 1351033820, 1830198559, 11684364, -1711344071, -689544205},
                    8 - TextUtils.indexOf("", '0', 0)).intern(), AppInfoUtils.getPackageDetail(AppContext.context, pkg));
            trackEvent(AppContext.context, "AD_CPIPackageAdded", hashMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsCPIPackageAdded error: "), "Stats.CPI");
        }
    }

    public static void reportInstall(String adId, String pkg, int type, String pid, String creativeId) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("ad_id", adId);
            hashMap.put("pkg_name", pkg);
            hashMap.put("type", String.valueOf(type));
            hashMap.put("gp_version", PackageUtils.getGpVersion(AppContext.context));
            // Uses the same six ints as reportPackageAdded, but the kept length is computed from
            // ViewConfiguration.getFadingEdgeLength() shifted right by 16, plus 9.
            hashMap.put(intern(new int[]{-1272338818, 1351033820, 1830198559, 11684364, -1711344071, -689544205},
                    (ViewConfiguration.getFadingEdgeLength() >> 16) + 9).intern(), AppInfoUtils.getPackageDetail(AppContext.context, pkg));
            // The portal is looked up from ArithState by package name instead of being passed in
            // by the caller.
            hashMap.put("portal", ArithState.getPortal(pkg));
            hashMap.put("pid", pid);
            hashMap.put("creative_id", creativeId);
            trackEvent(AppContext.context, "AD_Install", hashMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsInstall error: "), "Stats.CPI");
        }
    }

    public static void reportReferrer(String adId, String pkg, String referrer) {
        try {
            HashMap<String, String> hashMap = new LinkedHashMap<>();
            hashMap.put("ad_id", adId);
            hashMap.put("pkg_name", pkg);
            hashMap.put("referrer", referrer);
            trackEvent(AppContext.context, "Mads_SendReferrer", hashMap);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsSendReferrer error: "), "Stats.CPI");
        }
    }

    public static void trackEvent(Context context, String eventId, HashMap<String, String> map) {
        // The event is sent before the log line is built. trackEvent catches nothing itself, so if
        // sendEvent throws, no debug line is written and the exception goes to the caller; the
        // report methods catch it.
        StatsHelper.sendEvent(context, eventId, map);
        AdUtils.logDebug("Stats.CPI", "#onEvent[" + eventId + "]  Info = " + map.toString());
    }

    // Decodes an obfuscated string: pairs of ints are run as 64-bit blocks through a 16-round Feistel network.
    public static String intern(int[] data, int length) {
        // WordMixer.first, second and third are static and shared, so the whole decode holds
        // WordMixer.lock to keep concurrent callers from overwriting each other's block state.
        synchronized (WordMixer.lock) {
            // Holds one 64-bit block as four 16-bit chars, two taken from each int.
            char[] block = new char[4];
            // Two output chars per input int: six ints give twelve chars. data must have an even
            // length, because each pass reads data[pos] and data[pos + 1], and an odd length would
            // read past the end.
            char[] out = new char[data.length << 1];
            // WordMixer.reverse works on this copy, so the shared KEY_SCHEDULE keeps its order between
            // calls. Entries 0 to 15 feed the rounds and entries 16 and 17 are XORed into the
            // output.
            int[] keys = KEY_SCHEDULE.clone();
            // WordMixer.first is the index of the current block's first int; it is static and
            // shared, so it has to be reset at the start of every decode.
            WordMixer.first = 0;
            while (true) {
                int pos = WordMixer.first;
                if (pos >= data.length) {
                    // Decoding ends once every block is done, and only the first length chars are
                    // returned.
                    return new String(out, 0, length);
                }
                // Each int is split into its high and low 16 bits; since chars are unsigned, the
                // recombination below gives back the original int.
                block[0] = (char) (data[pos] >> 16);
                block[1] = (char) data[pos];
                pos++;
                block[2] = (char) (data[pos] >> 16);
                block[3] = (char) data[pos];
                WordMixer.second = (block[0] << 16) + block[1];
                WordMixer.third = (block[2] << 16) + block[3];
                WordMixer.reverse(keys);
                // Each round XORs the round key into second, XORs mixWord of that result into
                // third, and then swaps the two halves.
                for (int round = 0; round < 16; round++) {
                    WordMixer.third = WordMixer.mixWord(WordMixer.second ^= keys[round]) ^ WordMixer.third;
                    int tmp = WordMixer.second;
                    WordMixer.second = WordMixer.third;
                    WordMixer.third = tmp;
                }
                // This swap cancels the swap made by the last round, and then the two halves are
                // XORed with the final keys.
                int tmp = WordMixer.second;
                WordMixer.second = WordMixer.third;
                WordMixer.third = tmp;
                WordMixer.third = tmp ^ keys[16];
                WordMixer.second ^= keys[17];
                int left = WordMixer.second;
                // The shift is unsigned, and each char cast keeps only the low 16 bits of the
                // value.
                block[0] = (char) (left >>> 16);
                block[1] = (char) left;
                int right = WordMixer.third;
                block[2] = (char) (right >>> 16);
                block[3] = (char) right;
                // WordMixer.reverse runs once before and once after each block, so every block is handled
                // with the same pair of calls.
                WordMixer.reverse(keys);
                int next = WordMixer.first;
                // The char offset is twice the int index, e.g. the second block starts at int 2
                // and writes chars 4 to 7.
                int offset = next << 1;
                out[offset] = block[0];
                out[offset + 1] = block[1];
                out[offset + 2] = block[2];
                out[offset + 3] = block[3];
                // Moves on by two ints, one full block, for the next pass.
                WordMixer.first = next + 2;
            }
        }
    }

    public static void runAction(Context context, String value) {
        // Passes the value to ActionRunner.run with a fixed third argument of 8.
        ActionRunner.run(context, value, 8);
    }
}
