/*
 * Decides, after a delay, whether a landing page should show its auto-download dialog. doWork
 * gathers the inputs into fields: whether a download record exists for the landing page's package,
 * whether the ad slot's app is installed, whether an event-bus record marks a dialog as pending,
 * and the numeric "mads_auto_download" preference. onDelayed reads those fields and either opens
 * the dialog through the page or logs and reports why it was skipped. The fields keep their false
 * and 0 defaults until doWork has run.
 */
package ads.landingpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import app.ads.core.BackgroundTask;
import app.ads.stats.LandPageStats;
import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import app.crypto.LockOnly;
import app.download.dialog.DownloadListener;
import ad.util.AppContext;
import ad.util.PackageUtils;
import ad.util.PrefStore;
import ad.event.AdEventBus;
import ads.fullscreen2.BaseMediaView;
import ad.info.AdInfo;
import ads.request.AdDeepLink;
import app.util.MathUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class AutoDownloadController extends BackgroundTask.DelayedTask {
    public final LandPageViewControl page;
    public final BaseMediaView adInfo;
    public final Context context;
    public final DownloadListener adSlot;
    public final AdDeepLink adManager;
    /**
     * Holds whether the ad slot's app is installed; true blocks the dialog and is reported as "1"
     * in the skip stats.
     */
    public boolean autoDownloadAllowed = false;
    /**
     * Parsed preference value; it is compared against the download limit and sent as showed_times.
     */
    public int autoDownloadSetting = 0;
    /**
     * Copied from the matching event-bus AdInfo; true blocks the dialog.
     */
    public boolean dialogPending = false;

    public AutoDownloadController(LandPageViewControl adControl, AdDeepLink adManager, Context context, BaseMediaView adInfo, DownloadListener adSlot) {
        this.page = adControl;
        this.adManager = adManager;
        this.context = context;
        this.adInfo = adInfo;
        this.adSlot = adSlot;
    }

    /**
     * Fills every field that onDelayed tests, reading download state, install state, the event bus
     * and preferences.
     */
    @Override
    public void doWork() {
        LandPageViewControl landPageViewControl = this.page;
        this.adManager.getAdSlot();
        this.adManager.getUrl();
        // Any download state other than -1 counts as an existing download for the landing page's
        // package.
        landPageViewControl.isDownloading = AdDownloadHelper.getDownloadState(LandPageViewControl.getLandingPage(this.page).getPackageName()) != -1;
        this.autoDownloadAllowed = PackageUtils.isAppInstalled(this.context, this.adManager.getAdSlot());
        this.page.downloadPending = AdDownloadHelper.getDownloadState(LandPageViewControl.getLandingPage(this.page).getPackageName()) != -1;
        // Looked up by ad slot, ad id and creative id; when nothing matches, dialogPending keeps
        // its previous value.
        AdInfo eventInfo = AdEventBus.getInstance().findAdInfo(this.adManager.getAdSlot(), LandPageViewControl.getLandingPage(this.page).getAdId(), LandPageViewControl.getLandingPage(this.page).getCreativeId());
        if (eventInfo != null) {
            this.dialogPending = eventInfo.dialogPending;
        }
        int setting;
        // An absent or empty preference gives 0, and a non-numeric one such as "abc" throws inside
        // the try and also gives 0, while "3" gives 3.
        try {
            PrefStore prefStore = new PrefStore(AppContext.context, "ad_settings");
            String string = prefStore.getString("mads_auto_download", "");
            if (TextUtils.isEmpty(string)) {
                setting = 0;
            } else {
                setting = Integer.parseInt(string);
            }
        } catch (Exception e) {
            setting = 0;
        }
        this.autoDownloadSetting = setting;
    }

    /**
     * The dialog opens only when all four flags are false and the setting does not exceed the
     * limit; for example, with a limit of 3, a setting of 2 shows it and a setting of 4 goes to
     * the skip stats.
     */
    @Override
    public void onDelayed() {
        if (!this.autoDownloadAllowed
                && !LandPageViewControl.isAutoDownloadEnabled(this.page)
                && !this.page.downloadPending
                && !this.dialogPending
                && this.autoDownloadSetting <= AdDownloadHelper.getAutoDownloadLimit(1)) {
            this.page.showAutoDownloadDialog(this.context, this.autoDownloadSetting, this.adInfo, this.adSlot);
            return;
        }
        AdUtils.logDebug("LandPageViewControl", "AutoDownLoadDialog do not show");
        statsAutoDownLoadDialogDoNotShow();
    }

    /**
     * Reports a skipped dialog, with the setting as showed_times and the page's auto-download flag
     * as "1" or "0".
     */
    private void statsAutoDownLoadDialogDoNotShow() {
        String pid = LandPageViewControl.getLandingPage(this.page).getPlacementId();
        String adId = LandPageViewControl.getLandingPage(this.page).getAdId();
        String creId = LandPageViewControl.getLandingPage(this.page).getCreativeId();
        int time = this.autoDownloadSetting;
        String autoDownloadSrc = LandPageViewControl.isAutoDownloadEnabled(this.page) ? "1" : "0";
        boolean allowed = this.autoDownloadAllowed;
        try {
            // A LinkedHashMap keeps the keys in the order they are put.
            HashMap<String, String> statsBuilder = new LinkedHashMap<>();
            statsBuilder.put("pid", pid);
            statsBuilder.put("ad_id", adId);
            statsBuilder.put("creativeid", creId);
            statsBuilder.put("showed_times", "" + time);
            statsBuilder.put("adTaskDeletedCount", "0");
            statsBuilder.put("isAdTaskAdded", "" + autoDownloadSrc);
            // Decode the obfuscated map key
            char key = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            int length = TextUtils.getCapsMode("", 0, 0) + 9;
            int offset = ViewConfiguration.getLongPressTimeout() >> 16;
            String decoded;
            // LockOnly.count is a shared static counter, so the lock keeps concurrent callers from
            // interleaving their loops.
            synchronized (LockOnly.lock) {
                char[] chars = new char[length];
                // The shared counter serves as the loop index, so it starts at 0 and ends equal to
                // length when the loop exits.
                LockOnly.count = 0;
                while (true) {
                    int index = LockOnly.count;
                    if (index >= length) {
                        break;
                    }
                    chars[index] = (char) (int) (LandPageStats.encodedTable[offset + index] ^ index * 8336439645113105539L ^ key);
                    index++;
                    LockOnly.count = index;
                }
                decoded = new String(chars);
            }
            String statsKey = decoded.intern();
            // The install flag is written as "1" when the app is installed and "0" otherwise.
            statsBuilder.put(statsKey, !allowed ? "0" : "1");
            LandPageStats.trackEvent(AppContext.context, "Mads_AutodownDoNotShow", statsBuilder);
        } catch (Exception e) {
            MathUtils.logException(e, MathUtils.newBuilder("statsAutoDownLoadDialogDoNotShow:"), "Stats.LandPage");
        }
    }
}
