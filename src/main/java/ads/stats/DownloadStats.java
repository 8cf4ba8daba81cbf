/*
 * Builds and sends analytics events for the lifecycle of ad-linked app downloads: click, download
 * start, download result, install and activation. Each collector fills an insertion-ordered map
 * from its arguments and from whatever AdRecordStore returns for the package and URL. It prefers
 * AdRecord fields when a record is found and falls back to AdInfo extras otherwise, and it nests
 * extra detail as a JSON string under "exfo". Every map ends in reportEvent, which hands it to
 * StatsHelper and writes a debug log line. Click and install reporting may move onto TaskExecutor
 * background tasks, and the install and activation paths also update and save the AdInfo status
 * after reporting.
 */
package ads.stats;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import app.stats.StatsHelper;
import app.applist2.AppUsagePrefs;
import app.callback.AdUtils;
import ad.config.ActiveConfig;
import app.crypto.CountLock;
import app.install3.DeviceUtils;
import app.mads.MadsConfig;
import ad.info.AdInfo;
import ad.record.AdRecord;
import ad.record.AdRecordStore;
import ad.util.AppContext;
import ad.util.AppInfoUtils;
import ad.util.ArithState;
import ad.util.PackageUtils;
import ad.util.PrefStore;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.ads.device.DeviceFlags;
import app.util.MathUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so callers use this class without creating an instance; the only state
 * it keeps is the two int fields below.
 */
public class DownloadStats {
    /**
     * Rewritten together with branchSeed as (other field + constant) % 128 throughout the class,
     * from caller threads and background tasks alike; with non-negative inputs both stay in
     * 0..127, e.g. branchSeed 1 plus 113 gives 114.
     */
    public static int branchState;
    /**
     * Starts at 1 while branchState starts at 0; neither is ever reset, so their values depend on
     * the order and number of earlier calls in the process.
     */
    public static int branchSeed = 1;

    /**
     * Reports Mads_DownloadApkStart for a download identified only by portal, URL and package,
     * taking sub-portal, download id and status flag from the AdInfo matched to pkg and url. A
     * failure while collecting returns with nothing sent; a failure in the second try is logged,
     * and the event goes out only if every step before reportEvent succeeded.
     */
    public static void collectDownloadStart(String portal, String url, String pkg) {
        Context context;
        HashMap<String, String> map;
        AdInfo adInfo;
        try {
            context = AppContext.context;
            // Insertion order is kept, so the debug line written by reportEvent lists fields in
            // the order they are put here; putting an existing key again replaces its value
            // without moving it.
            map = new LinkedHashMap<>();
            map.put("portal", portal);
            map.put("url", url);
            map.put("pkg", pkg);
            map.put("", String.valueOf(System.currentTimeMillis()));
            // May return null, in which case only the caller's arguments, the current time and
            // cpiparam are sent.
            adInfo = AdRecordStore.getInstance(AppContext.context).findAdInfo(pkg, url);
            if (adInfo != null) {
                // TextUtils.isEmpty is true for both null and empty strings, so a missing or blank
                // sub-portal leaves the key out rather than sending an empty value.
                if (!TextUtils.isEmpty(adInfo.subPortal)) {
                    map.put("sub_portal", adInfo.subPortal);
                }
                if (!TextUtils.isEmpty(adInfo.downloadId)) {
                    branchState = (branchSeed + 1) % 128;
                    map.put("downid", adInfo.downloadId);
                }
            }
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectDownloadStart error : "), "Stats.Download");
            // Returning here means a lookup failure sends no event at all, since map and adInfo
            // are only usable once this block completes.
            return;
        }
        // Key decoding stays outside the try blocks, so its failures propagate.
        String flagKey = adInfo != null
                ? decodeString("", 10 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)).intern()
                : null;
        try {
            if (adInfo != null) {
                String flagValue;
                if (adInfo.statusFlag) {
                    branchState = (branchSeed + 113) % 128;
                    flagValue = "true";
                } else {
                    flagValue = "false";
                }
                // flagKey is only null when adInfo is null, and this put sits under the same
                // check, so no null key reaches the map from here.
                map.put(flagKey, flagValue);
            }
            // The setting key is the package name with "cpiparam" appended, e.g. pkg
            // com.example.app reads com.example.appcpiparam. It is added whether or not an AdInfo
            // was found and left in place, unlike statsAppDownloadInstall, which removes that key
            // from the ad_settings PrefStore after reading it.
            map.put("cpiparam", ArithState.getSetting(pkg + "cpiparam"));
            reportEvent(context, "Mads_DownloadApkStart", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectDownloadStart error : "), "Stats.Download");
        }
    }

    /**
     * Entry point for click events; flag, openInner and jumpType only end up in the flag field and
     * the exfo JSON built by doCollectDownloadClickAction.
     */
    public static void collectDownloadClickAction(final String portal, final String action, final String url, final String pkg, final boolean flag, final boolean openInner, final int jumpType) {
        branchSeed = (branchState + 39) % 128;
        // On the main thread the store lookups and sending move to a TaskExecutor task, so the
        // caller returns before the event is built; on any other thread the work runs inline and
        // finishes before this method returns. The parameters are final so the anonymous task can
        // capture them.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            TaskExecutor.getInstance().execute(new BackgroundTask() {
                @Override
                public void doWork() {
                    DownloadStats.doCollectDownloadClickAction(portal, action, url, pkg, flag, openInner, jumpType);
                }
            }, 2);
        } else {
            doCollectDownloadClickAction(portal, action, url, pkg, flag, openInner, jumpType);
        }
        branchSeed = (branchState + 25) % 128;
    }

    /**
     * Schedules the Mads_Install report for pkg on TaskExecutor and returns at once. The task
     * reads installed-package info, the stored AdRecord and device settings, sends the event, then
     * sets status 13 on adInfo and saves it. A null adInfo fails at its first field read inside
     * the task and ends in the logged catch without reporting.
     */
    public static void statsAppDownloadInstall(final Context context, final AdInfo adInfo, final String pkg) {
        TaskExecutor.getInstance().execute(new BackgroundTask("AD.CPIReceiver.AdInstall") {
            @Override
            public void doWork() {
                DownloadStats.branchSeed = (DownloadStats.branchState + 93) % 128;
                // Any failure inside is logged; the closing branch check below still runs.
                report:
                {
                    HashMap<String, String> map;
                    String adCache;
                    int statusCode;
                    try {
                        map = new LinkedHashMap<>();
                        // A null PackageInfo is taken as no version data, and both version fields
                        // become "-1" rather than being left out.
                        PackageInfo packageInfo = PackageUtils.getPackageInfo(context, pkg);
                        // Assigned here so the exfo ad_cache field later falls back to an empty
                        // string when the record has no ad_cache extra.
                        adCache = "";
                        String versionName;
                        String versionCode;
                        if (packageInfo != null) {
                            versionName = packageInfo.versionName;
                            // versionCode is an int, so concatenation gives its decimal text, e.g.
                            // 42 becomes "42".
                            versionCode = "" + packageInfo.versionCode;
                        } else {
                            versionCode = "-1";
                            versionName = "-1";
                        }
                        map.put("pkg_name", pkg);
                        map.put("pkg", pkg);
                        map.put("", versionName);
                        map.put("", versionCode);
                        map.put("portal", adInfo.portal);
                        // Read inside this try but put into the map only after the next key is
                        // derived, so a failure here also stops the report.
                        statusCode = DeviceUtils.getStatusCode();
                    } catch (Exception e) {
                        MathUtils.logException(e, MathUtils.newBuilder("statsAppDownloadInstall error: "), "Stats.Download");
                        break report;
                    }
                    String statusKey = DownloadStats.decodeString("", 14 - KeyEvent.normalizeMetaState(0)).intern();
                    AdRecord adRecord;
                    try {
                        map.put(statusKey, String.valueOf(statusCode));
                        // A non-empty recordId narrows the lookup to that record and pkg;
                        // otherwise the lookup is by package alone. Either call may return null,
                        // which the later branches check.
                        if (!TextUtils.isEmpty(adInfo.recordId)) {
                            adRecord = AdRecordStore.getInstance(context).findRecord(adInfo.recordId, pkg);
                        } else {
                            adRecord = AdRecordStore.getInstance(context).findRecordByPackage(pkg);
                        }
                    } catch (Exception e) {
                        MathUtils.logException(e, MathUtils.newBuilder("statsAppDownloadInstall error: "), "Stats.Download");
                        break report;
                    }
                    int branch = DownloadStats.branchState + 123;
                    DownloadStats.branchSeed = branch % 128;
                    try {
                        if (branch % 2 == 0) {
                            TextUtils.equals(adInfo.portal, "");
                            throw null;
                        }
                        String lastKey;
                        String lastValue;
                        // Portals that do not match the literal take their fields from AdInfo and
                        // the cpiparam setting; a matching portal takes them from the AdRecord
                        // when one was found.
                        if (!TextUtils.equals(adInfo.portal, "")) {
                            if (!TextUtils.isEmpty(adInfo.downloadId)) {
                                map.put("downid", adInfo.downloadId);
                            }
                            // The cpiparam value is read and put into the map before its key is
                            // removed from the ad_settings PrefStore, so this install event still
                            // carries it.
                            map.put("cpiparam", ArithState.getSetting(pkg + "cpiparam"));
                            String settingKey = pkg + "cpiparam";
                            new PrefStore(AppContext.context, "ad_settings").remove(settingKey);
                            int settingBranch = ArithState.branchSeed + 119;
                            ArithState.branchState = settingBranch % 128;
                            if (settingBranch % 2 != 0) {
                                throw null;
                            }
                            lastKey = "sourcetype";
                            lastValue = adInfo.getExtra("sourcetype");
                        } else {
                            DownloadStats.branchState = (DownloadStats.branchSeed + 55) % 128;
                            // Without a stored record the report falls back to the AdInfo record
                            // id and its sourcetype extra.
                            if (adRecord == null) {
                                if (!TextUtils.isEmpty(adInfo.recordId)) {
                                    map.put("", adInfo.recordId);
                                }
                                lastKey = "sourcetype";
                                lastValue = adInfo.getExtra("sourcetype");
                            } else {
                                if (!TextUtils.isEmpty(adRecord.placementId)) {
                                    int placementBranch = DownloadStats.branchSeed + 87;
                                    DownloadStats.branchState = placementBranch % 128;
                                    map.put("placement_id", adRecord.placementId);
                                    if (placementBranch % 2 != 0) {
                                        int trap = 94 / 0;
                                    }
                                }
                                if (!TextUtils.isEmpty(adRecord.adId)) {
                                    DownloadStats.branchState = (DownloadStats.branchSeed + 35) % 128;
                                    map.put("", adRecord.adId);
                                }
                                // These record fields are put even when null, which LinkedHashMap
                                // accepts.
                                map.put("did", adRecord.did);
                                map.put("cpiparam", adRecord.cpiParam);
                                map.put("pid", adRecord.pid);
                                map.put("", adRecord.getExtra(""));
                                map.put("creative_id", adRecord.creativeId);
                                map.put("formatid", adRecord.formatId);
                                map.put("evdador", adRecord.evdador);
                                String sourceType = adRecord.sourceType;
                                // The record's sourceType wins; an empty one falls back to the
                                // AdInfo sourcetype extra.
                                map.put("sourcetype", TextUtils.isEmpty(sourceType) ? adInfo.getExtra("sourcetype") : sourceType);
                                lastKey = "downid";
                                lastValue = adRecord.downloadId;
                            }
                        }
                        // lastKey and lastValue carry the final branch-specific field so one put
                        // serves all three paths: sourcetype from AdInfo in two of them, downid
                        // from the record in the third.
                        map.put(lastKey, lastValue);
                        if (!TextUtils.isEmpty(adInfo.subPortal)) {
                            map.put("sub_portal", adInfo.subPortal);
                        }
                        // Elapsed milliseconds since the AdInfo startTime, e.g. a startTime 1000
                        // ms before now gives "1000".
                        map.put("interval_time", String.valueOf(System.currentTimeMillis() - adInfo.startTime));
                        // Booleans are written as the strings "true" or "false", as is every flag
                        // in this class.
                        map.put("upgrade", adInfo.upgrade ? "true" : "false");
                    } catch (Exception e) {
                        MathUtils.logException(e, MathUtils.newBuilder("statsAppDownloadInstall error: "), "Stats.Download");
                        break report;
                    }
                    String packageKey = DownloadStats.decodeString("", (ViewConfiguration.getScrollDefaultDelay() >> 16) + 9).intern();
                    try {
                        // Package detail and the value from PackageUtils.getGpVersion are looked
                        // up on each call and added before the optional exfo JSON.
                        map.put(packageKey, AppInfoUtils.getPackageDetail(context, pkg));
                        map.put("gp_version", PackageUtils.getGpVersion(context));
                        // exfo is only built when a stored record exists; a JSONException inside
                        // drops exfo but the event is still sent.
                        if (adRecord != null) {
                            JSONObject object = new JSONObject();
                            try {
                                String extra;
                                if (adRecord.getExtra("") == null) {
                                    extra = "";
                                } else {
                                    extra = adRecord.getExtra("");
                                    DownloadStats.branchSeed = (DownloadStats.branchState + 111) % 128;
                                }
                                object.put("", extra);
                                String jumpType;
                                // The record's action_type extra becomes jump_type, and "unknown"
                                // is sent when it is missing.
                                if (adRecord.getExtra("action_type") != null) {
                                    jumpType = adRecord.getExtra("action_type");
                                } else {
                                    DownloadStats.branchSeed = (DownloadStats.branchState + 83) % 128;
                                    jumpType = "unknown";
                                }
                                object.put("jump_type", jumpType);
                                String openInner;
                                // open_inner_xz is "true" only when MadsConfig reports the
                                // function enabled, with the negation of
                                // DeviceFlags.isRestricted() passed in as its flag.
                                if (!MadsConfig.isFunctionEnabledWithFlag("", !DeviceFlags.isRestricted())) {
                                    openInner = "false";
                                } else {
                                    DownloadStats.branchSeed = (DownloadStats.branchState + 103) % 128;
                                    openInner = "true";
                                }
                                object.put("open_inner_xz", openInner);
                                DownloadStats.addCommonInfo(object);
                                object.put("immediate_report", adInfo.immediateReport ? "true" : "false");
                                object.put("trackstatus", "" + adInfo.trackStatus);
                                // getExtraInt with default -3 makes a missing track status show up
                                // as "-3" rather than being absent.
                                object.put("", "" + adInfo.getExtraInt("s2s_track_status", -3));
                                String packageState;
                                // Whether pkg is installed is checked at report time and sent as
                                // "1" or "0".
                                if (!PackageUtils.isAppInstalled(context, pkg)) {
                                    packageState = "0";
                                } else {
                                    DownloadStats.branchState = (DownloadStats.branchSeed + 107) % 128;
                                    packageState = "1";
                                }
                                object.put(DownloadStats.decodeString("",
                                        (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 13).intern(), packageState);
                                // Bucket bounds in seconds: 1 hour, 6 hours, 12 hours, 1 day, 2
                                // days and 3 days.
                                float[] ranges = {3600, 21600, 43200, 86400, 172800, 259200};
                                long uploadTime = AppUsagePrefs.getUploadTime();
                                String elapsedRange;
                                // An upload time of 0 is treated as unset and reported as "-1"
                                // instead of a bucket.
                                if (uploadTime != 0L) {
                                    // The time since the upload is converted from milliseconds to
                                    // seconds, e.g. 7,200,000 ms gives 7200.0, which lies between
                                    // the 3600 and 21600 bounds before AdUtils.formatRange formats
                                    // it.
                                    elapsedRange = AdUtils.formatRange((System.currentTimeMillis() - uploadTime) / 1000.0F, ranges);
                                } else {
                                    int rangeBranch = DownloadStats.branchSeed + 17;
                                    DownloadStats.branchState = rangeBranch % 128;
                                    if (rangeBranch % 2 != 0) {
                                        int trap = 71 / 0;
                                    }
                                    elapsedRange = "-1";
                                }
                                object.put("", elapsedRange);
                                object.put("", "" + AppUsagePrefs.getGpCount());
                                object.put("other_ic", "" + AppUsagePrefs.getOtherCount());
                                if (adRecord.getExtra("ad_cache") != null) {
                                    adCache = adRecord.getExtra("ad_cache");
                                } else {
                                    DownloadStats.branchSeed = (DownloadStats.branchState + 95) % 128;
                                }
                                object.put("ad_cache", adCache);
                                String actived = adInfo.getExtra("actived");
                                // A missing or empty actived extra is sent as "0";
                                // collectCpiDownloadActive sets that extra to "1" when it records
                                // activation itself.
                                object.put("actived", !TextUtils.isEmpty(actived) ? actived : "0");
                                map.put("exfo", object.toString());
                            } catch (JSONException ignored) {
                            }
                        }
                        // The event is sent before the status change, so a failure in reportEvent
                        // skips the update and the save through the catch below.
                        DownloadStats.reportEvent(context, "Mads_Install", map);
                        AdInfo.Status installState = AdInfo.Status.INSTALL_SUCCESS;
                        // Status 13 is set on the caller's AdInfo object and then persisted
                        // through AdRecordStore.saveRecord.
                        adInfo.status = 13;
                        AdRecordStore.getInstance(AppContext.context).saveRecord(adInfo);
                    } catch (Exception e) {
                        MathUtils.logException(e, MathUtils.newBuilder("statsAppDownloadInstall error: "), "Stats.Download");
                    }
                }
                int branch = DownloadStats.branchState + 83;
                DownloadStats.branchSeed = branch % 128;
                if (branch % 2 == 0) {
                    throw null;
                }
            }
        }, 2);
        int branch = branchSeed + 83;
        branchState = branch % 128;
        if (branch % 2 != 0) {
            throw null;
        }
    }

    /**
     * Builds and sends Mads_DownloadClick on whichever thread collectDownloadClickAction chose.
     * For a portal matching the literal it prefers the stored AdRecord, then the AdInfo; other
     * portals use AdInfo and the cpiparam setting, which is left in place.
     */
    public static void doCollectDownloadClickAction(String portal, String action, String url, String pkg, boolean flag, boolean openInner, int jumpType) {
        Context context;
        HashMap<String, String> map;
        try {
            context = AppContext.context;
            map = new LinkedHashMap<>();
            map.put("portal", portal);
            map.put("action", action);
            map.put("url", url);
            map.put("pkg", pkg);
            AdInfo adInfo = AdRecordStore.getInstance(AppContext.context).findAdInfo(pkg, url);
            // Only this branch looks up an AdRecord; other portals read nothing from the store
            // beyond findAdInfo.
            if ("".equals(portal)) {
                AdRecord adRecord;
                // The AdInfo record id is used only when AdInfo exists and carries one; otherwise
                // the lookup is by package.
                if (adInfo != null && !TextUtils.isEmpty(adInfo.recordId)) {
                    adRecord = AdRecordStore.getInstance(AppContext.context).findRecord(adInfo.recordId, pkg);
                    branchState = (branchSeed + 53) % 128;
                } else {
                    adRecord = AdRecordStore.getInstance(AppContext.context).findRecordByPackage(pkg);
                }
                if (adRecord != null) {
                    if (!TextUtils.isEmpty(adRecord.adId)) {
                        map.put("", adRecord.adId);
                    }
                    map.put("downid", adRecord.downloadId);
                    if (!TextUtils.isEmpty(adRecord.placementId)) {
                        map.put("placement_id", adRecord.placementId);
                    }
                    map.put("", adRecord.getExtra(""));
                    map.put("did", adRecord.did);
                    map.put("cpiparam", adRecord.cpiParam);
                    map.put("pid", adRecord.pid);
                    map.put("creative_id", adRecord.creativeId);
                    map.put("formatid", adRecord.formatId);
                    map.put("evdador", adRecord.evdador);
                    String sourceType = adRecord.sourceType;
                    // Falls back to the AdInfo sourcetype extra only when the record has none and
                    // an AdInfo exists; otherwise the null or empty value is sent as it is.
                    if (TextUtils.isEmpty(sourceType) && adInfo != null) {
                        branchState = (branchSeed + 5) % 128;
                        sourceType = adInfo.getExtra("sourcetype");
                    }
                    map.put("sourcetype", sourceType);
                } else if (adInfo != null) {
                    if (!TextUtils.isEmpty(adInfo.recordId)) {
                        branchSeed = (branchState + 79) % 128;
                        map.put("", adInfo.recordId);
                    }
                    map.put("sourcetype", adInfo.getExtra("sourcetype"));
                }
                if (adInfo != null && !TextUtils.isEmpty(adInfo.subPortal)) {
                    map.put("sub_portal", adInfo.subPortal);
                }
            } else if (adInfo != null) {
                if (!TextUtils.isEmpty(adInfo.subPortal)) {
                    map.put("sub_portal", adInfo.subPortal);
                }
                if (!TextUtils.isEmpty(adInfo.downloadId)) {
                    map.put("downid", adInfo.downloadId);
                }
                map.put("sourcetype", adInfo.getExtra("sourcetype"));
                map.put("cpiparam", ArithState.getSetting(pkg + "cpiparam"));
                branchState = (branchSeed + 117) % 128;
            }
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("doCollectDownloadClickAction error: "), "Stats.Download");
            return;
        }
        // Built before the try, so an exception from decodeString reaches the caller or the
        // background task instead of being logged here.
        String flagKey = decodeString("", 10 - (ViewConfiguration.getTouchSlop() >> 8)).intern();
        String flagValue;
        // Unlike the start and result events, the flag here comes from the caller rather than from
        // AdInfo.statusFlag.
        if (flag) {
            branchSeed = (branchState + 5) % 128;
            flagValue = "true";
        } else {
            flagValue = "false";
        }
        try {
            map.put(flagKey, flagValue);
            try {
                JSONObject object = new JSONObject();
                // jumpType is sent as its decimal string, e.g. 2 becomes "2"; a JSONException only
                // drops exfo, and the event is still reported.
                object.put("jump_type", String.valueOf(jumpType));
                object.put("open_inner_xz", openInner ? "true" : "false");
                map.put("exfo", object.toString());
            } catch (JSONException ignored) {
            }
            reportEvent(context, "Mads_DownloadClick", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("doCollectDownloadClickAction error: "), "Stats.Download");
        }
    }

    /**
     * Reports Mads_DownloadApkResult for a download known by package and URL. success maps to
     * "success" or "failed", and aveSpeed and failedMsg are passed through untouched, null
     * included.
     */
    public static void collectDownloadResult(String portal, String url, boolean success, String pkg, String aveSpeed, String failedMsg) {
        Context context;
        HashMap<String, String> map;
        AdInfo adInfo;
        try {
            context = AppContext.context;
            map = new LinkedHashMap<>();
            map.put("portal", portal);
            map.put("url", url);
            String result;
            if (!success) {
                result = "failed";
            } else {
                branchSeed = (branchState + 15) % 128;
                result = "success";
            }
            map.put("result", result);
            map.put("pkg", pkg);
            map.put("ave_speed", aveSpeed);
            // A null AdInfo leaves out the record id, sub-portal, download id, interval, flag and
            // sourcetype, and the book field falls back to "2".
            adInfo = AdRecordStore.getInstance(AppContext.context).findAdInfo(pkg, url);
            if (adInfo != null) {
                int branch = branchState + 79;
                branchSeed = branch % 128;
                if (branch % 2 == 0) {
                    TextUtils.isEmpty(adInfo.recordId);
                    throw null;
                }
                if (!TextUtils.isEmpty(adInfo.recordId)) {
                    map.put("", adInfo.recordId);
                }
                if (!TextUtils.isEmpty(adInfo.subPortal)) {
                    int subBranch = branchSeed + 113;
                    branchState = subBranch % 128;
                    map.put("sub_portal", adInfo.subPortal);
                    if (subBranch % 2 != 0) {
                        int trap = 40 / 0;
                    }
                }
                if (!TextUtils.isEmpty(adInfo.downloadId)) {
                    map.put("downid", adInfo.downloadId);
                }
                // Milliseconds since the download's AdInfo startTime.
                map.put("interval_time", String.valueOf(System.currentTimeMillis() - adInfo.startTime));
            }
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectDownloadResult error : "), "Stats.Download");
            return;
        }
        if (adInfo != null) {
            String flagKey = decodeString("", (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 10).intern();
            try {
                String flagValue;
                if (!adInfo.statusFlag) {
                    flagValue = "false";
                } else {
                    branchSeed = (branchState + 23) % 128;
                    flagValue = "true";
                }
                map.put(flagKey, flagValue);
                // sourcetype always comes from AdInfo here, since this method never looks up an
                // AdRecord.
                map.put("sourcetype", adInfo.getExtra("sourcetype"));
                map.put("", adInfo.getExtra(""));
            } catch (Exception e) {
                MathUtils.logException(e, MathUtils.newBuilder("collectDownloadResult error : "), "Stats.Download");
                return;
            }
        }
        // isAd is computed once so the same test guards both the counter update and the book field
        // below.
        boolean isAd = "".equals(portal);
        if (isAd) {
            int branch = branchState + 87;
            branchSeed = branch % 128;
            if (branch % 2 == 0) {
                throw null;
            }
        }
        try {
            if (isAd) {
                // book takes the is_book extra only when AdInfo has non-empty bookInfo; any other
                // case, including no AdInfo, sends "2".
                map.put("book", adInfo != null && !TextUtils.isEmpty(adInfo.bookInfo) ? adInfo.getExtra("is_book") : "2");
            }
            // Added even when no AdInfo was found, and put after the AdInfo fields, so it follows
            // them in the map.
            map.put("cpiparam", ArithState.getSetting(pkg + "cpiparam"));
            map.put("failed_msg", failedMsg);
            reportEvent(context, "Mads_DownloadApkResult", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectDownloadResult error : "), "Stats.Download");
        }
    }

    /**
     * Result report for a download tied to a known AdRecord: the package comes from
     * adRecord.packageName instead of an argument, and the AdInfo is looked up with it. With a
     * null record only portal, URL, result, failed_msg and ave_speed are sent, under the same
     * event name collectDownloadResult uses.
     */
    public static void doCollectAdDownloadResult(String portal, String url, boolean success, AdRecord adRecord, String aveSpeed, String failedMsg) {
        Context context;
        HashMap<String, String> map;
        AdInfo adInfo = null;
        try {
            context = AppContext.context;
            map = new LinkedHashMap<>();
            map.put("portal", portal);
            map.put("url", url);
            map.put("result", success ? "success" : "failed");
            if (adRecord != null) {
                int branch = branchSeed + 17;
                branchState = branch % 128;
                if (branch % 2 != 0) {
                    TextUtils.isEmpty(adRecord.placementId);
                    int trap = 24 / 0;
                }
                if (!TextUtils.isEmpty(adRecord.placementId)) {
                    map.put("placement_id", adRecord.placementId);
                }
                if (!TextUtils.isEmpty(adRecord.adId)) {
                    map.put("", adRecord.adId);
                }
                map.put("did", adRecord.did);
                map.put("cpiparam", adRecord.cpiParam);
                map.put("pkg", adRecord.packageName);
                map.put("pid", adRecord.pid);
                map.put("", adRecord.getExtra(""));
                map.put("creative_id", adRecord.creativeId);
                map.put("formatid", adRecord.formatId);
                map.put("evdador", adRecord.evdador);
                // The AdInfo lookup needs the record's package, so it happens only here, and
                // adInfo stays null when the record is null.
                adInfo = AdRecordStore.getInstance(AppContext.context).findAdInfo(adRecord.packageName, url);
                String sourceType = adRecord.sourceType;
                if (TextUtils.isEmpty(sourceType) && adInfo != null) {
                    branchSeed = (branchState + 119) % 128;
                    sourceType = adInfo.getExtra("sourcetype");
                }
                map.put("sourcetype", sourceType);
                map.put("downid", adRecord.downloadId);
                if (adInfo != null) {
                    map.put("interval_time", String.valueOf(System.currentTimeMillis() - adInfo.startTime));
                }
            }
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("doCollectAdDownloadResult error : "), "Stats.Download");
            return;
        }
        // Only derived when both objects exist, matching the guards around the put that uses it.
        String flagKey = adRecord != null && adInfo != null
                ? decodeString("", -16777206 - Color.rgb(0, 0, 0)).intern()
                : null;
        try {
            if (adRecord != null) {
                if (adInfo != null) {
                    map.put(flagKey, adInfo.statusFlag ? "true" : "false");
                    if (!TextUtils.isEmpty(adInfo.subPortal)) {
                        int subBranch = branchState + 97;
                        branchSeed = subBranch % 128;
                        map.put("sub_portal", adInfo.subPortal);
                        if (subBranch % 2 == 0) {
                            int trap = 41 / 0;
                        }
                    }
                    // bookInfo decides the source of book as in collectDownloadResult, with "2"
                    // when there is no bookInfo or no AdInfo.
                    if (!TextUtils.isEmpty(adInfo.bookInfo)) {
                        map.put("book", adInfo.getExtra("is_book"));
                        branchState = (branchSeed + 7) % 128;
                    } else {
                        map.put("book", "2");
                    }
                } else {
                    map.put("book", "2");
                }
                // Optional tracking extras are copied into exfo only when non-empty, so absent
                // ones are left out of the JSON rather than sent blank; ad_cache is always present
                // and defaults to an empty string.
                JSONObject object = new JSONObject();
                if (!TextUtils.isEmpty(adRecord.getExtra("trace_id"))) {
                    object.put("trace_id", adRecord.getExtra("trace_id"));
                }
                if (!TextUtils.isEmpty(adRecord.getExtra("abtest"))) {
                    object.put("abtest", adRecord.getExtra("abtest"));
                }
                if (!TextUtils.isEmpty(adRecord.getExtra("allocate_code"))) {
                    object.put("allocate_code", adRecord.getExtra("allocate_code"));
                }
                if (!TextUtils.isEmpty(adRecord.getExtra("ad_mix_feed_enable"))) {
                    object.put("ad_mix_feed_enable", adRecord.getExtra("ad_mix_feed_enable"));
                }
                if (!TextUtils.isEmpty(adRecord.getExtra("load_source"))) {
                    branchState = (branchSeed + 95) % 128;
                    object.put("load_source", adRecord.getExtra("load_source"));
                }
                if (!TextUtils.isEmpty(adRecord.getExtra("bottom"))) {
                    object.put("bottom", adRecord.getExtra("bottom"));
                }
                object.put("", adRecord.getExtra("") == null ? "" : adRecord.getExtra(""));
                String adCache;
                if (adRecord.getExtra("ad_cache") != null) {
                    adCache = adRecord.getExtra("ad_cache");
                } else {
                    int cacheBranch = branchSeed + 93;
                    branchState = cacheBranch % 128;
                    if (cacheBranch % 2 != 0) {
                        throw null;
                    }
                    adCache = "";
                }
                object.put("ad_cache", adCache);
                map.put("exfo", object.toString());
            }
            // failed_msg and ave_speed are added whether or not a record was given.
            map.put("failed_msg", failedMsg);
            map.put("ave_speed", aveSpeed);
            reportEvent(context, "Mads_DownloadApkResult", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("doCollectAdDownloadResult error : "), "Stats.Download");
        }
    }

    /**
     * Reports AD_DownloadApkActive for adInfo, then either hands activation to
     * AdRecordStore.handleActive on a delayed background task or marks the AdInfo itself. A null
     * adInfo fails at the first field read and ends in the catch, so nothing is sent or saved.
     */
    public static void collectCpiDownloadActive(final AdInfo adInfo) {
        try {
            HashMap<String, String> map = new LinkedHashMap<>();
            map.put("portal", adInfo.portal);
            map.put("url", adInfo.url);
            map.put("pkg", adInfo.packageName);
            // Portals other than the literal use AdInfo fields and the cpiparam setting; the
            // matching portal consults the stored AdRecord, looked up by record id or by package
            // as in the install report.
            if (!"".equals(adInfo.portal)) {
                if (!TextUtils.isEmpty(adInfo.downloadId)) {
                    map.put("downid", adInfo.downloadId);
                }
                map.put("cpiparam", ArithState.getSetting(adInfo.packageName + "cpiparam"));
                map.put("sourcetype", adInfo.getExtra("sourcetype"));
                branchState = (branchSeed + 57) % 128;
            } else {
                AdRecord adRecord;
                if (!TextUtils.isEmpty(adInfo.recordId)) {
                    adRecord = AdRecordStore.getInstance(AppContext.context).findRecord(adInfo.recordId, adInfo.packageName);
                } else {
                    adRecord = AdRecordStore.getInstance(AppContext.context).findRecordByPackage(adInfo.packageName);
                }
                if (adRecord == null) {
                    if (!TextUtils.isEmpty(adInfo.recordId)) {
                        map.put("", adInfo.recordId);
                    }
                    map.put("sourcetype", adInfo.getExtra("sourcetype"));
                    branchState = (branchSeed + 57) % 128;
                } else {
                    if (!TextUtils.isEmpty(adRecord.placementId)) {
                        map.put("placement_id", adRecord.placementId);
                    }
                    if (!TextUtils.isEmpty(adRecord.adId)) {
                        branchSeed = (branchState + 93) % 128;
                        map.put("", adRecord.adId);
                    }
                    map.put("downid", adRecord.downloadId);
                    map.put("did", adRecord.did);
                    map.put("cpiparam", adRecord.cpiParam);
                    map.put("pid", adRecord.pid);
                    map.put("creative_id", adRecord.creativeId);
                    map.put("formatid", adRecord.formatId);
                    map.put("evdador", adRecord.evdador);
                    map.put("", adRecord.getExtra(""));
                    String sourceType = adRecord.sourceType;
                    if (TextUtils.isEmpty(sourceType)) {
                        sourceType = adInfo.getExtra("sourcetype");
                        branchState = (branchSeed + 43) % 128;
                    }
                    map.put("sourcetype", sourceType);
                    try {
                        JSONObject object = new JSONObject();
                        // real_time defaults to "0" when the AdInfo extra is missing or empty.
                        String realTime = adInfo.getExtra("real_time");
                        if (TextUtils.isEmpty(realTime)) {
                            int branch = branchState + 77;
                            branchSeed = branch % 128;
                            if (branch % 2 == 0) {
                                throw null;
                            }
                            realTime = "0";
                        }
                        object.put("real_time", realTime);
                        // The actived extra is read here, before this method sets it to "1"
                        // further down, so the event reflects the state before this activation.
                        if (!TextUtils.isEmpty(adInfo.getExtra("actived"))) {
                            object.put(decodeString("", 9 - Gravity.getAbsoluteGravity(0, 0)).intern(), "1");
                        } else {
                            object.put(decodeString("", 9 - TextUtils.getCapsMode("", 0, 0)).intern(), "0");
                        }
                        object.put("ad_cache", adRecord.getExtra("ad_cache") != null ? adRecord.getExtra("ad_cache") : "");
                        map.put("exfo", object.toString());
                        branchState = (branchSeed + 57) % 128;
                    } catch (JSONException ignored) {
                    }
                }
            }
            if (!TextUtils.isEmpty(adInfo.subPortal)) {
                branchState = (branchSeed + 37) % 128;
                map.put("sub_portal", adInfo.subPortal);
            }
            // interval_time is measured in milliseconds from the same AdInfo startTime the other
            // reports use.
            map.put("interval_time", String.valueOf(System.currentTimeMillis() - adInfo.startTime));
            reportEvent(AppContext.context, "AD_DownloadApkActive", map);
            // In active mode 1 the status update is left to handleActive and the method returns
            // before touching adInfo; any other mode updates it immediately.
            if (ActiveConfig.getActiveMode() == 1) {
                // Negative configured delays are clamped to 0, e.g. -500 becomes 0 while 3000
                // stays 3000.
                int delay = Math.max(ActiveConfig.getActiveDelay(), 0);
                TaskExecutor.getInstance().execute(new BackgroundTask(delay) {
                    @Override
                    public void doWork() {
                        AdRecordStore.getInstance(AppContext.context).handleActive(adInfo.packageName);
                    }
                }, 2);
                return;
            }
            AdInfo.Status activeState = AdInfo.Status.ACTIVE;
            // Status 17 and the actived extra are set on the caller's object and persisted only
            // after the event has been sent.
            adInfo.status = 17;
            adInfo.putExtra("actived", "1");
            AdRecordStore.getInstance(AppContext.context).saveRecord(adInfo);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectCpiDownloadActive error : "), "Stats.Download");
        }
    }

    /**
     * Adds the SDK version string and the host app version to a caller's JSON object;
     * statsAppDownloadInstall uses it for its exfo payload.
     */
    public static void addCommonInfo(JSONObject object) {
        try {
            int branch = branchSeed + 33;
            branchState = branch % 128;
            object.put("sdk_version", "3.4.0");
            if (branch % 2 == 0) {
                object.put("app_version", AppInfoUtils.getAppVersion(AppContext.context));
                return;
            }
            object.put("app_version", AppInfoUtils.getAppVersion(AppContext.context));
            throw null;
        } catch (Throwable thrown) {
            // rethrowUnchecked always throws, so its RuntimeException return type only lets this
            // line be written as a throw statement that the compiler treats as ending the method.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Download-start report for an AdRecord-backed download, sending the same
     * Mads_DownloadApkStart event as collectDownloadStart but with record fields, page_portal and
     * an exfo JSON. With a null record it falls back to AdInfo fields; with neither it sends only
     * portal, package, URL, the current time and book "2".
     */
    public static void collectAdDownloadStart(String portal, String url, AdRecord adRecord, String pkg) {
        Context context;
        HashMap<String, String> map;
        AdInfo adInfo;
        try {
            context = AppContext.context;
            map = new LinkedHashMap<>();
            map.put("portal", portal);
            map.put("pkg", pkg);
            map.put("url", url);
            adInfo = AdRecordStore.getInstance(AppContext.context).findAdInfo(pkg, url);
            if (adRecord == null) {
                if (adInfo != null) {
                    branchSeed = (branchState + 81) % 128;
                    if (!TextUtils.isEmpty(adInfo.recordId)) {
                        map.put("", adInfo.recordId);
                    }
                    if (!TextUtils.isEmpty(adInfo.downloadId)) {
                        map.put("downid", adInfo.downloadId);
                    }
                    map.put("sourcetype", adInfo.getExtra("sourcetype"));
                }
            } else {
                int branch = branchState + 43;
                branchSeed = branch % 128;
                if (branch % 2 == 0) {
                    TextUtils.isEmpty(adRecord.placementId);
                    throw null;
                }
                if (!TextUtils.isEmpty(adRecord.placementId)) {
                    map.put("placement_id", adRecord.placementId);
                }
                if (!TextUtils.isEmpty(adRecord.adId)) {
                    map.put("", adRecord.adId);
                }
                map.put("did", adRecord.did);
                map.put("cpiparam", adRecord.cpiParam);
                map.put("pid", adRecord.pid);
                map.put("", adRecord.getExtra(""));
                map.put("creative_id", adRecord.creativeId);
                map.put("formatid", adRecord.formatId);
                map.put("evdador", adRecord.evdador);
                String sourceType = adRecord.sourceType;
                // An empty record sourceType falls back to the AdInfo extra when AdInfo exists;
                // otherwise the empty or null value is sent.
                if (TextUtils.isEmpty(sourceType)) {
                    branchState = (branchSeed + 73) % 128;
                    if (adInfo != null) {
                        sourceType = adInfo.getExtra("sourcetype");
                    }
                }
                map.put("sourcetype", sourceType);
                map.put("downid", adRecord.downloadId);
                // page_portal is only sent when the record carries a non-empty extra for it.
                String pagePortal = adRecord.getExtra("page_portal");
                if (!TextUtils.isEmpty(pagePortal)) {
                    branchState = (branchSeed + 75) % 128;
                    map.put("page_portal", pagePortal);
                }
                try {
                    JSONObject object = new JSONObject();
                    String extra;
                    if (adRecord.getExtra("") != null) {
                        extra = adRecord.getExtra("");
                    } else {
                        int extraBranch = branchState + 33;
                        branchSeed = extraBranch % 128;
                        if (extraBranch % 2 == 0) {
                            int trap = 78 / 0;
                        }
                        extra = "";
                    }
                    object.put("", extra);
                    object.put("ad_cache", adRecord.getExtra("ad_cache") != null ? adRecord.getExtra("ad_cache") : "");
                    map.put("exfo", object.toString());
                    branchState = (branchSeed + 109) % 128;
                } catch (JSONException ignored) {
                }
            }
            map.put("", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectAdDownloadStart error : "), "Stats.Download");
            return;
        }
        String flagKey = adInfo != null
                ? decodeString("", 10 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern()
                : null;
        try {
            String book;
            if (adInfo != null) {
                map.put(flagKey, adInfo.statusFlag ? "true" : "false");
                if (!TextUtils.isEmpty(adInfo.subPortal)) {
                    branchSeed = (branchState + 53) % 128;
                    map.put("sub_portal", adInfo.subPortal);
                }
                // book follows the same rule as the result reports: the is_book extra when
                // bookInfo is set, otherwise "2".
                book = !TextUtils.isEmpty(adInfo.bookInfo) ? adInfo.getExtra("is_book") : "2";
            } else {
                book = "2";
            }
            map.put("book", book);
            reportEvent(context, "Mads_DownloadApkStart", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectAdDownloadStart error : "), "Stats.Download");
        }
    }

    /**
     * Forwards a caller-built map as MultiPartDownloadException without adding fields; failures
     * are logged rather than thrown.
     */
    public static void collectMultiPartDownloadException(HashMap<String, String> map) {
        try {
            reportEvent(AppContext.context, "MultiPartDownloadException", map);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("collectMultiPartDownloadException error : "), "Stats.Download");
            branchSeed = (branchState + 45) % 128;
            return;
        }
        branchSeed = (branchState + 73) % 128;
        branchSeed = (branchState + 45) % 128;
    }

    /**
     * Shortcut for collectDownloadClickAction with openInner fixed to true, so the click's exfo
     * always carries open_inner_xz "true".
     */
    public static void collectDownloadClick(String portal, String action, String url, String pkg, boolean flag, int jumpType) {
        branchState = (branchSeed + 67) % 128;
        collectDownloadClickAction(portal, action, url, pkg, flag, true, jumpType);
        int branch = branchSeed + 29;
        branchState = branch % 128;
        if (branch % 2 != 0) {
            throw null;
        }
    }

    /**
     * Shared sink for every event in the class: the map goes to StatsHelper.sendEvent first and is
     * then logged under Stats.Download, e.g. "#onEvent[Mads_Install] {pkg_name=com.example.app,
     * pkg=com.example.app, ...}". Because sending comes first, a failure in sendEvent skips the
     * log line.
     */
    public static void reportEvent(Context context, String event, HashMap<String, String> map) {
        StatsHelper.sendEvent(context, event, map);
        AdUtils.logDebug("Stats.Download", "#onEvent[" + event + "] " + map.toString());
        int branch = branchSeed + 117;
        branchState = branch % 128;
        if (branch % 2 != 0) {
            throw null;
        }
    }

    // Decrypts an obfuscated string constant with a 16-round TEA-style schedule.
    public static String decodeString(String encoded, int length) {
        // Each pass reads a pair of chars, runs the rounds on it and writes the result to the same
        // two positions of output. The input length must therefore be even and length must not
        // exceed it, or array or string bounds exceptions are thrown.
        char[] input = encoded.toCharArray();
        // The cursor lives in the shared CountLock.count, so the whole loop runs under
        // CountLock.lock; without it, another caller resetting the count at the start of its own
        // run would move this caller's position.
        synchronized (CountLock.lock) {
            char[] output = new char[input.length];
            CountLock.count = 0;
            char[] pair = new char[2];
            while (true) {
                int position = CountLock.count;
                if (position >= input.length) {
                    // The output is cut to length chars, which lets a caller drop trailing chars
                    // of the last pair.
                    return new String(output, 0, length);
                }
                pair[0] = input[position];
                position++;
                pair[1] = input[position];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    // Compound assignment to a char narrows the result, so every round works
                    // modulo 65536.
                    pair[1] -= pair[0] + sum ^ (pair[0] << 4) + 55480 ^ (pair[0] >>> 5) + 19871;
                    pair[0] -= pair[1] + sum ^ (pair[1] << 4) + 45866 ^ (pair[1] >>> 5) + 28153;
                    sum -= 40503;
                }
                int target = CountLock.count;
                output[target] = pair[0];
                output[target + 1] = pair[1];
                CountLock.count = target + 2;
            }
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
