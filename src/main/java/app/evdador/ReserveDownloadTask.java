/*
 * Runs in the background after an event to pause or resume app downloads depending on reservation
 * state. It stops when no network is reported. Otherwise it runs the CPI cloud work under the
 * AdUtils class monitor, then walks every stored APP task and looks up the task's event records by
 * package name. For each record it either resumes a paused reserved download or pauses one that is
 * not reserved. On resume the package is removed from a ';'-separated "pause_list" preference held
 * in AdDownloadHelper's PrefStore.
 */
package app.evdador;

import android.content.Context;
import android.util.Pair;

import app.applist2.AdDownloadHelper;
import app.callback.AdUtils;
import ad.info.AdInfo;
import ad.event.AdEventBus;
import app.download.lifecycle.Tracker;
import ad.listener.DownloadListener;
import app.download.model.MediaType;
import app.parcel.AdTask;
import reserve.check.ListenerRegistry;
import reserve.popup.AdConfig;
import app.storage.AdData;
import app.store.AdStore;
import ad.util.AppContext;
import ad.util.PrefStore;
import app.ads.core.BackgroundTask;
import app.util.MathUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReserveDownloadTask extends BackgroundTask {

    @Override
    public void doWork() {
        // The pair holds two connectivity flags; both the log line and the early return treat
        // either flag being true as having a network.
        Pair<Boolean, Boolean> connectivity = AdUtils.getNetworkConnectivity(AppContext.context);

        AdUtils.logDebug("AD.EvdaDorListener", MathUtils.newBuilder("#onListenerChange: hasNet = ").append(connectivity.first || connectivity.second).toString());
        Context context = AppContext.context;
        // The ad_net event is tracked before the connectivity check, so it is recorded even when
        // the task returns early.
        Tracker.track("ad_net");
        if (!connectivity.first && !connectivity.second) {
            return;
        }
        final Class<AdUtils> pnToFModel = AdUtils.class;
        // The CPI cloud work runs while holding the AdUtils class monitor; the inner block
        // re-enters the same monitor, which Java allows without blocking.
        synchronized (pnToFModel) {
            synchronized (pnToFModel) {
                AdUtils.runCpiCloudWork(true, false);
            }
        }
        Context localContext = AppContext.context;
        Map<String, String> configMap = AdConfig.configMap;
        AdUtils.logDebug("Ad.Reserve.Helper", "ReserveHelper.checkReserveDownload");
        // Iterates every stored task of MediaType.APP; the list returned by getTasks is cast to
        // ArrayList before iterating.
        Iterator localIterator = ((ArrayList) AdStore.getInstance().getTasks(MediaType.APP)).iterator();
        while (localIterator.hasNext()) {
            int i = AdConfig.seqB + 117;
            AdConfig.seqA = i % 128;
            int i1 = i % 2;
            AdTask mTask = (AdTask) localIterator.next();
            String packageName = null;
            AdData adData = mTask.getData();
            int k = AdConfig.seqA;
            int j = k + 23;
            AdConfig.seqB = j % 128;
            int i2 = j % 2;
            // packageName stays null unless the task data is the storage AdInfo type, which
            // carries the package name.
            if (adData instanceof app.storage.AdInfo) {
                packageName = ((app.storage.AdInfo) adData).packageName;
                k += 79;
                AdConfig.seqB = k % 128;
                int i3 = k % 2;
            }
            List<AdInfo> localList = AdEventBus.getInstance().getRecordsByPackage(packageName);
            // Tasks whose package has no event records, whether the list is null or empty, are
            // skipped.
            if (localList != null && localList.size() != 0) {
                for (AdInfo adInfo : localList) {
                    if (adInfo.isReserved()) {
                        // A reserved record is acted on only when its state is DOWNLOAD_PAUSE;
                        // reserved records in any other state are left untouched.
                        if ((adInfo.downloadState == AdInfo.DownloadState.DOWNLOAD_PAUSE ? 97 : 27) != 97) {
                            continue;
                        }
                        int i4 = AdConfig.seqB + 109;
                        AdConfig.seqA = i4 % 128;
                        int i5 = i4 % 2;
                        // Resuming happens only when AdDownloadHelper reports the package as
                        // paused; otherwise the reserved record is left as it is.
                        if (AdDownloadHelper.isPausedPackage(packageName)) {
                            int i6 = AdConfig.seqA + 7;
                            AdConfig.seqB = i6 % 128;
                            int i7 = i6 % 2;
                            String taskKey = adInfo.taskKey;
                            List<WeakReference<DownloadListener>> listenerRegistry = ListenerRegistry.listeners;
                            AdDownloadHelper.resumeTask(taskKey);
                            PrefStore prefs = AdDownloadHelper.getPrefs();
                            // drop the package from the stored ';'-separated pause list
                            String remaining = "";
                            String pauseList = prefs.getString("pause_list", "");
                            StringBuilder builder;
                            // With pause_list "a;b;c", removing "a" takes the prefix branch and
                            // deletes "a;" to give "b;c", while removing "b" deletes ";b" to give
                            // "a;c". When the list equals the package alone, remaining keeps its
                            // empty start value and the list is cleared.
                            if (pauseList.startsWith(packageName)) {
                                if (!pauseList.equals(packageName)) {
                                    builder = MathUtils.ofTwo(packageName, ";");
                                    remaining = pauseList.replace(builder.toString(), "");
                                }
                            } else {
                                builder = MathUtils.ofTwo(";", packageName);
                                remaining = pauseList.replace(builder.toString(), "");
                            }
                            // The result is written back even when replace found nothing, in which
                            // case the same value is stored again.
                            prefs.putString("pause_list", remaining, true);
                        }
                        continue;
                    }
                    int i4 = AdConfig.seqA + 107;
                    AdConfig.seqB = i4 % 128;
                    int i5 = i4 % 2;
                    String taskKey = adInfo.taskKey;
                    if (i5 == 0) {
                        List<WeakReference<DownloadListener>> listenerRegistry = ListenerRegistry.listeners;
                        AdDownloadHelper.pauseTask(taskKey);
                        AdDownloadHelper.addPausePackage(packageName);
                        int m = 58 / 0;
                        continue;
                    }
                    // A record that is not reserved is paused by its task key whatever its current
                    // state, and its package is passed to addPausePackage.
                    List<WeakReference<DownloadListener>> listenerRegistry = ListenerRegistry.listeners;
                    AdDownloadHelper.pauseTask(taskKey);
                    AdDownloadHelper.addPausePackage(packageName);
                }
            }
        }
    }
}
