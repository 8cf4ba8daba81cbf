/*
 * Collects analytics events in a local database and decides when to upload them in batches.
 * EventTask calls recordEvent and doDispatch, and DispatchTask calls doDispatch. recordEvent
 * attaches each event to the current Header, starting a new header after a count limit or a long
 * page stay. doDispatch asks shouldUpload, which reads counters and timestamps kept in
 * UploadPolicy, then queues an upload on a single-thread executor. Each finished upload reports
 * its result to the policy, clears the uploading flag and dispatches again with CONTINUE_UPLOAD,
 * so batches chain until shouldUpload refuses; header, headerCount and uploading are shared
 * between caller threads and the upload thread.
 */
package ad.sanstats;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ad.util.AppContext;
import ad.util.ArithState;
import ad.util.DeviceIdUtils;
import ad.util.PrefStore;
import app.callback.AdUtils;
import app.info.AppInfoLoader;
import app.info.Event;
import app.info.EventCounter;
import app.info.Header;
import app.settings.StatsDatabase;
import ads.stats.UploadStats;
import events.AcState;
import timing.NetworkInfo.NetworkType;

public class SanStatsManager {
    static final String TAG = "AD.SanStats.Manager";
    static final String POLICY_TAG = "AD.SanStats.UploadPolicy";
    static final String DB_TAG = "AD.SanStats.DB";
    static final String CONFIG_NAME = "ad_san_stats_config";
    static final String PRF_NAME = "san_stats_settings";
    static final String KEY_EVT_SN = "event_sn";
    /**
     * Default handed to AdUtils.getMaxUploadEvents; the returned limit caps events per header and
     * events per upload, and sets the backlog thresholds in shouldUpload.
     */
    static final int MAX_EVENTS = 64;

    public Context context;
    public BroadcastReceiver connectivityReceiver = null;
    public UploadPolicy policy;
    public Header header;
    public int headerCount;
    /**
     * True from queueing an upload until its result is recorded; while it is set, shouldUpload
     * refuses everything except the special-portal cases.
     */
    public boolean uploading;
    public ExecutorService executor;
    /**
     * Single thread, so queued uploads run one after another and never in parallel.
     */
    public ExecutorService continueExecutor;

    public SanStatsManager(final Context context) {
        this.context = context;
        final StatsDatabase database = StatsDatabase.getInstance();
        synchronized (EventCounter.class) {
            // Restores the event serial number from the database, then from the san_stats_settings
            // preferences, then from EventCounter.nextSequence(), with 0 meaning not found; for
            // example, database 0 and preference 41 give nextId 42.
            long sn = database.getEventSn();
            if (0 == sn) {
                final PrefStore pref = new PrefStore(AppContext.context, PRF_NAME);
                sn = pref.getLong(KEY_EVT_SN, 0);
                final int step = ArithState.counter + 123;
                ArithState.remainder = step % 128;
                final int parity = step % 2;
                if (0 == sn) {
                    sn = EventCounter.nextSequence();
                }
            }
            EventCounter.nextId = sn + 1;
        }
        this.policy = new UploadPolicy(this.context);
        this.uploading = false;
        this.executor = Executors.newSingleThreadExecutor();
        this.continueExecutor = Executors.newSingleThreadExecutor();
        this.connectivityReceiver = new ConnectivityReceiver(this);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Without a context the receiver is created but never registered.
        if (null != this.context) {
            this.context.registerReceiver(this.connectivityReceiver, filter);
        }
    }

    /**
     * The special-portal checks come before the uploading flag, so they pass even while an upload
     * is in flight. The later branches read policy.trigger rather than the trigger argument, and
     * so they rely on doDispatch having called onTrigger first.
     */
    public final boolean shouldUpload(final UploadPolicy.Trigger trigger, final String portal) {
        if (UploadPolicy.Trigger.DEFAULT == trigger && !TextUtils.isEmpty(portal) && portal.startsWith("policy_") && this.policy.isSpecialPortal(portal)) {
            AdUtils.logVerbose(TAG, "isUpload true on special portal");
            return true;
        }
        if (UploadPolicy.Trigger.QUIT_APP == trigger && this.policy.isSpecialPortal(portal)) {
            AdUtils.logVerbose(TAG, "isUpload true on QUIT_APP");
            return true;
        }

        boolean isUpload = false;
        if (!this.uploading) {
            final UploadPolicy uploadPolicy = this.policy;
            final long now = System.currentTimeMillis();
            boolean canUpload;
            // Once policy.uploadTimes exceeds max_upload_times from the ad_san_stats_config config
            // (50 when that config is absent), nothing uploads, whatever the network or backlog.
            if (uploadPolicy.uploadTimes > (AdUtils.hasConfig(AppContext.context, CONFIG_NAME)
                    ? AdUtils.getIntConfig(AppContext.context, "max_upload_times", 50) : 50)) {
                canUpload = false;
                AdUtils.logDebug(POLICY_TAG, "upload times had over the max 50, can not upload!");
            }
            else if (NetworkType.OFFLINE != uploadPolicy.networkType && NetworkType.UNKNOWN != uploadPolicy.networkType) {
                if (UploadPolicy.Trigger.ENTER_APP == uploadPolicy.trigger && uploadPolicy.cachedCount > 0
                        && Math.abs(now - uploadPolicy.lastUploadTime) > AdUtils.getMedUploadInterval(300000)) {
                    AdUtils.logDebug(POLICY_TAG, "enter app, can upload!");
                    canUpload = true;
                }
                else if (uploadPolicy.cachedCount > 0 && UploadPolicy.Trigger.IN_HOMEPAGE == uploadPolicy.trigger
                        && Math.abs(now - uploadPolicy.lastHomepageUploadTime) > (AdUtils.hasConfig(AppContext.context, CONFIG_NAME)
                        ? AdUtils.getIntConfig(AppContext.context, "min_upload_interval", 30000) : 30000)) {
                    AdUtils.logDebug(POLICY_TAG, "upload in homepage!");
                    canUpload = true;
                }
                else if (UploadPolicy.Trigger.QUIT_APP == uploadPolicy.trigger && uploadPolicy.cachedCount > 0) {
                    AdUtils.logDebug(POLICY_TAG, "quit app, can upload!");
                    canUpload = true;
                }
                else if (uploadPolicy.cachedCount > AdUtils.getMaxUploadEvents(SanStatsManager.MAX_EVENTS) && uploadPolicy.lastResult.succeeded
                        && Math.abs(now - uploadPolicy.lastUploadTime) > AdUtils.getMedUploadInterval(300000)) {
                    AdUtils.logDebug(POLICY_TAG, "cached events count had over than MAX count(1024), can upload!");
                    canUpload = true;
                }
                else if (UploadPolicy.Trigger.CONTINUE_UPLOAD == uploadPolicy.trigger) {
                    AdUtils.logVerbose(POLICY_TAG, String.valueOf(uploadPolicy.lastResult));
                    AdUtils.logVerbose(POLICY_TAG, "last result:" + uploadPolicy.lastResult.toString());
                    final UploadPolicy.UploadResult result = uploadPolicy.lastResult;
                    // after a success keep going while events remain; after a failure retry only a limited number of times
                    canUpload = result.succeeded
                            ? uploadPolicy.cachedCount > AdUtils.getMaxUploadEvents(SanStatsManager.MAX_EVENTS) || uploadPolicy.lastResult.retry
                            : result.failedCount < 2;
                    AdUtils.logDebug(POLICY_TAG, "continue to upload," + (canUpload ? " can upload!" : " can not upload!"));
                }
                else {
                    // Fallback: any cached event uploads once def_upload_interval (7200000 ms by
                    // default) has passed since the last upload.
                    canUpload = uploadPolicy.cachedCount > 0 && Math.abs(now - uploadPolicy.lastUploadTime) > (AdUtils.hasConfig(AppContext.context, CONFIG_NAME)
                            ? AdUtils.getIntConfig(AppContext.context, "def_upload_interval", 7200000) : 7200000);
                    AdUtils.logDebug(POLICY_TAG, canUpload ? "current had over than default interval, can upload!"
                            : "current is not time to default interval, can not upload!");
                }
            }
            else {
                // Offline or unknown network: uploads only if a previous upload time is recorded
                // and more than 86400000 ms have passed, so a device that has never uploaded waits
                // for a known network.
                final long lastUploadTime;
                canUpload = uploadPolicy.cachedCount > 0 && (lastUploadTime = uploadPolicy.lastUploadTime) != 0
                        && Math.abs(now - lastUploadTime) > 86400000L;
                AdUtils.logDebug(POLICY_TAG, "network is offline or unknown," + (canUpload ? " can upload!" : " can not upload!"));
            }
            isUpload = canUpload;
        }
        return isUpload;
    }

    /**
     * Builds a header from device, locale and app info and stores it in the headers table; the raw
     * time zone offset is in milliseconds and leaves out daylight saving. A failed insert is only
     * logged, and the header is still returned and counted as holding one event.
     */
    public final Header createHeader(final String parentId) {
        final String udid = DeviceIdUtils.getDeviceId(this.context);
        final java.util.Locale locale = Locale.getDefault();
        final String language = locale.getLanguage();
        final String country = locale.getCountry();
        final int version = Header.PROTOCOL_VERSION;
        final int timezone = TimeZone.getDefault().getRawOffset();
        final String traceId = AdUtils.generateTraceId();
        final String accessToken = AppInfoLoader.token;
        final String appKey = AppInfoLoader.appId;
        final String channel = AppInfoLoader.channel;
        final int versionCode = AppInfoLoader.versionCode;
        final String versionName = AppInfoLoader.versionName;
        final String platform = "android";
        final String osVersion = String.valueOf(Build.VERSION.SDK_INT);
        final String vendor = Build.MANUFACTURER;
        final String model = Build.MODEL;
        final String tag = null;

        String wm = null;

        final Header entity = new Header(version, timezone, traceId, parentId, accessToken, appKey, udid, channel, versionCode, versionName, platform, osVersion
                , language, country, vendor, model, tag, wm);
        AdUtils.logVerbose(TAG, "create new header entity:" + entity.toString());

        final StatsDatabase database = StatsDatabase.getInstance();
        // Locks the shared database instance so that assigning the writable handle and inserting
        // are not interleaved with other code that locks it.
        synchronized (database) {
            final ContentValues values = database.toContentValues(entity);
            try {
                (database.db = database.getWritableDatabase()).insert("headers", null, values);
            } catch (Exception e) {
                AdUtils.logErrorWithTrace(DB_TAG, "add client entity failed!", e);
            }
        }
        this.headerCount = 1;
        return entity;
    }

    /**
     * Synchronized like doDispatch, so replacing the header and reading it for an upload see the
     * same header.
     */
    public final synchronized void recordEvent(final Event event) {
        AdUtils.logVerbose(TAG, String.valueOf(event));
        if (null != this.header) {
            // Rotation example with a limit of 64: the first event creates a header with
            // headerCount 1, the next 63 raise it to 64, and the 65th raises it to 65 and gets a
            // new header with the same parentId, restarting the count at 1. A PageIn lasting over
            // 30000 ms instead starts a new parent trace id.
            if (++this.headerCount > AdUtils.getMaxUploadEvents(SanStatsManager.MAX_EVENTS)) {
                this.header = this.createHeader(this.header.parentId);
            }
            else if (event.pageType == Event.PageType.PageIn && event.duration > 30000) {
                //add new sessionId when in duration more than 30 seconds
                this.header = this.createHeader(AdUtils.generateTraceId());
            }
        }
        else {
            this.header = this.createHeader(AdUtils.generateTraceId());
        }

        // Ties the event to its header's session, so stored events can be matched to the header
        // row.
        event.headerId = this.header.sessionId;
        // Events tagged test are not stored, but AcState is still notified of them.
        if (!TextUtils.equals("test", event.tag)) {
            final StatsDatabase database = StatsDatabase.getInstance();
            database.insertEvent(event);
        }
        final AcState state = AcState.getInstance();
        state.notifyEvent(event);
    }

    /**
     * Returns true when an upload was queued, not when it succeeded; the outcome reaches the
     * policy later through onUploadResult.
     */
    public final synchronized boolean doDispatch(final UploadPolicy.Trigger type, final String portal) {
        this.policy.onTrigger(type);
        if (!this.shouldUpload(type, portal)) {
            //no need to upload
            return false;
        }

        AdUtils.logVerbose(TAG, "doDispatch portal:" + portal);
        // Every upload gets a fresh header, which keeps the existing parentId or else takes a new
        // trace id.
        this.header = this.createHeader(null == this.header ? AdUtils.generateTraceId() : this.header.parentId);
        // Set before submitting, so a dispatch that arrives in the meantime is refused by
        // shouldUpload.
        this.uploading = true;
        this.continueExecutor.submit(new Runnable() {
            @Override
            public void run() {
                String parentId = null;
                long duration = -1;
                boolean rslt = false;
                boolean retry = false;
                Exception exception = null;
                try {
                    EventCounter.init(StatsDatabase.getInstance());
                    final boolean lastSucceeded = SanStatsManager.this.policy.lastResult.succeeded;
                    // After a failed upload the task sleeps 10000 ms before trying again; an
                    // interrupt during the sleep skips the upload, and it is recorded as a
                    // failure.
                    final long waiting = lastSucceeded ? 0L : 10000L;
                    if (waiting > 0) {
                        //back off after a failed upload
                        Thread.sleep(waiting);
                    }
                    // Reads the header under the manager lock because recordEvent may replace it
                    // at the same time; its sessionId becomes the upload's parentId.
                    synchronized (SanStatsManager.this) {
                        parentId = null == SanStatsManager.this.header ? null : SanStatsManager.this.header.sessionId;
                    }

                    final UploadWorker worker = new UploadWorker(StatsDatabase.getInstance());
                    rslt = worker.upload(SanStatsManager.this.context, AdUtils.getMaxUploadEvents(SanStatsManager.MAX_EVENTS), parentId);
                    retry = worker.retry;
                    exception = worker.error;
                    duration = worker.duration;
                } catch (InterruptedException ie) {
                    //ignore
                } finally {
                    // Runs even after an interrupt; the result reaches the policy first, so the
                    // continuation below sees the new lastResult and failedCount.
                    SanStatsManager.this.policy.onUploadResult(rslt, retry, exception);
                    // Cleared before the continuation dispatch, since otherwise shouldUpload would
                    // reject it as already uploading.
                    SanStatsManager.this.uploading = false;
                    // Continuation portal: add_event after a failure becomes
                    // add_event_failed_continue, an empty portal becomes succeed_continue, and a
                    // portal that already contains continue is reused, so suffixes never pile up.
                    final String newPortal = null != portal && portal.contains("continue")
                            ? portal
                            : ((!TextUtils.isEmpty(portal) ? portal + "_" : "")+(!rslt ? "failed_continue" : "succeed_continue"));
                    // Chains the next batch; the chain ends when shouldUpload returns false for
                    // CONTINUE_UPLOAD.
                    SanStatsManager.this.doDispatch(UploadPolicy.Trigger.CONTINUE_UPLOAD, newPortal);
                    UploadStats.trackUploadResult(SanStatsManager.this.context, rslt, exception, portal, duration);
                }

            }
        });
        return true;
    }

}
