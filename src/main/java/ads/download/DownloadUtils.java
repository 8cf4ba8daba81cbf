/*
 * Builds and sends install or download reports for CPI items. handlePopSource reads a CpiItem's
 * "pop_source" extra, records the outcome in the "hadReport212" extra, and may call startDownload.
 * startDownload derives a pop source from the mode and, when MadsHelper.isCpiProtected accepts it,
 * queues a background task. That task looks up a stored AdInfo, checks whether the package is
 * installed, fills a ReportItem builder and runs a ReportTask on the shared executor. The static
 * counter and phase fields are rewritten from each other modulo 128 by every method, and their
 * parity decides whether some branches return or throw NullPointerException.
 */
package ads.download;

import ad.util.AppContext;
import ad.util.PackageUtils;
import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import ad.cache.MadsHelper;
import app.evdador.EventDispatcher;
import app.evdador.ExecutorHolder;
import app.evdador.ReportItem;
import app.evdador.ReportTask;
import app.crypto.CharFlagCounters;
import ad.info.AdInfo;
import ad.record.AdRecordStore;
import app.ads.core.BackgroundTask;
import app.ads.core.TaskExecutor;
import app.util.MathUtils;

public class DownloadUtils {

    /**
     * Rewritten by getMode, checkAggregateAd and forwardDownload as phase plus a constant, modulo
     * 128.
     */
    public static int counter = 0;

    /**
     * Rewritten by startDownload and handlePopSource as counter plus a constant, modulo 128, so
     * its value depends on the order of earlier calls.
     */
    public static int phase = 1;

    /**
     * Lookup table read at grid indices computed as quotient times 3 plus remainder in the mode-4
     * path of startDownload.
     */
    public static char[] alphabet = {  };

    public static void startDownload(
            final Context context, 
            final String packageName, 
            final String defaultUrl, 
            final int versionCode, 
            final String srcUrl, 
            final String fileName, 
            final String url, 
            final long fileSize, 
            final int scene, 
            final int mode) {
        // Sets phase to (counter + 45) mod 128; for example, counter 0 gives phase 45.
        int current = counter;
        int _i = current + 45;
        phase = _i % 128;
        int sign = _i % 2;
        String popSource = "";
        // Mode 3 uses a fixed pop source, mode 4 builds one from the table below, and any other
        // mode leaves it empty and returns at the check after the branch.
        if (mode == 3) {
            popSource = "downloaded";
            current += 125;
            phase = current % 128;
            sign = current % 2;
        } else if (mode == 4) {
            current += 91;
            phase = current % 128;
            sign = current % 2;
            // famp is the length of the built character array, and famk is the amount subtracted
            // from characters that are shifted directly.
            int famp = (ViewConfiguration.getScrollBarSize() >> 8) + 10;
            float length = PointF.length(0f, 0f);
            byte famk = (byte) ((length > 0f ? 1 : length == 0f ? 0 : -1) + 16);
            char[] countersInput = "".toCharArray();
            String kt;
            // decode the pop source from the 3x3 table, two chars at a time
            synchronized (CharFlagCounters.lock) {
                char[] ktx = new char[famp];
                // With an odd length, the last character has no partner and is only shifted by
                // famk.
                if ((famp & 1) != 0) {
                    int last = famp - 1;
                    ktx[last] = (char) (countersInput[last] - famk);
                }
                if (famp > 1) {
                    for (CharFlagCounters.count = 0; CharFlagCounters.count < famp - 1; CharFlagCounters.count += 2) {
                        CharFlagCounters.firstChar = countersInput[CharFlagCounters.count];
                        CharFlagCounters.secondChar = countersInput[CharFlagCounters.count + 1];
                        // A pair of equal characters is shifted by famk instead of being looked up
                        // in the table.
                        if (CharFlagCounters.firstChar == CharFlagCounters.secondChar) {
                            ktx[CharFlagCounters.count] = (char) (CharFlagCounters.firstChar - famk);
                            ktx[CharFlagCounters.count + 1] = (char) (CharFlagCounters.secondChar - famk);
                        } else {
                            // Each character is split into a quotient and a remainder by 3, which
                            // locate it on the 3-by-3 grid that indexes alphabet.
                            CharFlagCounters.widthA = CharFlagCounters.firstChar / 3;
                            CharFlagCounters.heightA = CharFlagCounters.firstChar % 3;
                            CharFlagCounters.widthB = CharFlagCounters.secondChar / 3;
                            CharFlagCounters.heightB = CharFlagCounters.secondChar % 3;
                            // When the remainders match, only the quotients are adjusted through
                            // MathUtils.wrap; when the quotients match, only the remainders are;
                            // otherwise each character takes its own quotient and the other's
                            // remainder.
                            if (CharFlagCounters.heightA == CharFlagCounters.heightB) {
                                CharFlagCounters.widthA = MathUtils.wrap(CharFlagCounters.widthA, 3, 1, 3);
                                CharFlagCounters.widthB = MathUtils.wrap(CharFlagCounters.widthB, 3, 1, 3);
                                int cha = CharFlagCounters.widthA * 3 + CharFlagCounters.heightA;
                                int chb = CharFlagCounters.widthB * 3 + CharFlagCounters.heightB;
                                ktx[CharFlagCounters.count] = alphabet[cha];
                                ktx[CharFlagCounters.count + 1] = alphabet[chb];
                            } else if (CharFlagCounters.widthA == CharFlagCounters.widthB) {
                                CharFlagCounters.heightA = MathUtils.wrap(CharFlagCounters.heightA, 3, 1, 3);
                                CharFlagCounters.heightB = MathUtils.wrap(CharFlagCounters.heightB, 3, 1, 3);
                                int cha = CharFlagCounters.widthA * 3 + CharFlagCounters.heightA;
                                int chb = CharFlagCounters.widthB * 3 + CharFlagCounters.heightB;
                                ktx[CharFlagCounters.count] = alphabet[cha];
                                ktx[CharFlagCounters.count + 1] = alphabet[chb];
                            } else {
                                int cha = CharFlagCounters.widthA * 3 + CharFlagCounters.heightB;
                                int chb = CharFlagCounters.widthB * 3 + CharFlagCounters.heightA;
                                ktx[CharFlagCounters.count] = alphabet[cha];
                                ktx[CharFlagCounters.count + 1] = alphabet[chb];
                            }
                        }
                    }
                }
                kt = new String(ktx);
            }
            // The interned string is the value that isCpiProtected checks and that decides whether
            // any report is sent.
            popSource = kt.intern();
        }
        // An empty pop source, from a mode other than 3 or 4 or from an empty result in mode 4,
        // ends the call without queuing work.
        if (TextUtils.isEmpty(popSource)) {
            return;
        }
        if (MadsHelper.isCpiProtected(popSource)) {
            TaskExecutor.getInstance().execute(new BackgroundTask() {
                @Override
                public void doWork() {
                    String afurl = srcUrl;
                    // A stored record for this package and file replaces srcUrl as the attribution
                    // URL, and also supplies the download time used below.
                    AdInfo adInfo = AdRecordStore.getInstance(context).findAdInfo(packageName, fileName);
                    if (adInfo != null) {
                        afurl = adInfo.url;
                    }
                    checkAggregateAd(afurl);
                    getMode();
                    boolean isAlreadyInstalled = PackageUtils.isAppInstalled(AppContext.context, packageName);
                    // Status 0 means the package is already installed and -1 means it is not.
                    final int status = isAlreadyInstalled ? 0 : -1;
                    // The suffix test ignores case, so "Game.SAPK" gives true, while a null or
                    // empty file name gives false.
                    final boolean isSaPk = !TextUtils.isEmpty(fileName) && fileName.toLowerCase().endsWith(".sapk");
                    ReportItem.ReportRequestBuilder reportRequestBuilder = new ReportItem.ReportRequestBuilder();
                    reportRequestBuilder.setFileInfo(url, fileName, fileSize);
                    reportRequestBuilder.setPackage(packageName, null, versionCode);
                    reportRequestBuilder.reportType = 3;
                    // Only modes 3 and 4 can reach this point, so the placement is always one of
                    // those two values.
                    reportRequestBuilder.requestPlacement = mode;
                    reportRequestBuilder.channel = 2;
                    reportRequestBuilder.reportCategory = 17;
                    reportRequestBuilder.reportScene = scene;
                    reportRequestBuilder.installStatus = status;
                    reportRequestBuilder.afUrl = afurl;
                    reportRequestBuilder.priority = 0;
                    reportRequestBuilder.saPk = isSaPk;
                    // A package that is not installed reports a download time, taken from the
                    // stored record or else the current time; an installed package reports its
                    // install time instead.
                    if (!isAlreadyInstalled) {
                        if (adInfo != null) {
                            // download_time
                            reportRequestBuilder.downloadTime = adInfo.getLong("download_time", 0L);
                        } else {
                            reportRequestBuilder.downloadTime = System.currentTimeMillis();
                        }
                    } else {
                        reportRequestBuilder.installTime = PackageUtils.getInstallTime(context, packageName);
                    }
                    ReportItem reportItem = new ReportItem(reportRequestBuilder);
                    ReportTask reportTask = new ReportTask(context, reportItem);
                    reportTask.executeOnExecutor(ExecutorHolder.getInstance().executor);
                }
            }, 2);
        }
    }

    /**
     * Returns early for "bind", "transfer" and "preset" pop sources after setting "hadReport212"
     * to false. A missing or empty pop source, or any other value, sets it to true and starts the
     * download flow. The item's name is passed as the URL and defaultUrl as the source URL.
     */
    public static void handlePopSource(CpiItem popInfo, String fileName, String defaultUrl, int scene, int mode) {
        int _a = counter + 23;
        phase = _a % 128;
        int sign = _a % 2;
        try {
            if (!TextUtils.isEmpty(popInfo.getExtra("pop_source"))) {
                String popSource = popInfo.getExtra("pop_source");
                if ("bind".equals(popSource)) {
                    popInfo.putExtra("hadReport212", false);
                    return;
                }
                _a = counter + 1;
                phase = _a % 128;
                sign = _a % 2;
                // Odd (counter + 1) lets the "transfer" check run. Even throws
                // NullPointerException, which the catch below swallows, so neither flag value is
                // set and no download starts.
                if (sign != 0) {
                    if ("transfer".equals(popSource)) {
                        popInfo.putExtra("hadReport212", false);
                        return;
                    }
                } else {
                    "transfer".equals(popSource);
                    throw null;
                }
                _a = counter + 33;
                phase = _a % 128;
                sign = _a % 2;
                // Works like the check above: odd (counter + 33) tests "preset", and even throws,
                // which ends the call silently.
                if (sign != 0) {
                    if ("preset".equals(popSource)) {
                        popInfo.putExtra("hadReport212", false);
                        return;
                    }
                } else {
                    "preset".equals(popSource);
                    throw null;
                }
            }
            popInfo.putExtra("hadReport212", true);
            startDownload(AppContext.context, popInfo.packageName, null, popInfo.versionCode, defaultUrl, fileName, popInfo.name, popInfo.size, scene, mode);
        } catch (Exception exception) {}
    }

    /**
     * Returns 3 when (phase + 25) is even, meaning phase is odd, and otherwise throws
     * NullPointerException. For example, phase 1 gives 26 and returns 3. Both steps also overwrite
     * counter.
     */
    public static int getMode() {
        int current = phase;
        int a = current + 33;
        counter = a % 128;
        int sign = a % 2;
        int b = current + 25;
        counter = b % 128;
        if (b % 2 == 0) {
            return 3;
        }
        throw null;
    }

    /**
     * Sets counter to (phase + 45) mod 128. For any srcUrl other than the empty string, null
     * included, it then sets phase to (counter + 113) mod 128 and throws NullPointerException when
     * that sum is even. Otherwise it returns 17. Example: phase 1 gives counter 46, and 46 + 113 =
     * 159 is odd, so phase becomes 31 and the method returns 17.
     */
    public static int checkAggregateAd(String srcUrl) {
        int _a = phase + 45;
        counter = _a % 128;
        int sign = _a % 2;
        if (!"".equals(srcUrl)) {
            int _b = counter + 113;
            phase = _b % 128;
            "aggregate_ad".equals(srcUrl);
            if (_b % 2 == 0) {
                throw null;
            }
        }
        return 17;
    }

    /**
     * Passes every argument unchanged to EventDispatcher.dispatchDownload. Before and after that
     * call, it only rewrites counter from phase.
     */
    public static void forwardDownload(Context context, String srcUrl, String url, int downloadScene, String fileName, String iconUrl, String packageName, long fileSize, int channel, int mode) {
        int _a = phase + 69;
        counter = _a % 128;
        int sign = _a % 2;
        EventDispatcher.dispatchDownload(context, srcUrl, url, downloadScene, fileName, iconUrl, packageName, fileSize, channel, mode);
        _a = phase + 111;
        counter = _a % 128;
        sign = _a % 2;
    }
}
