package app.install;

import android.text.TextUtils;

import ads.download.CpiItem;
import app.ads.core.BackgroundTask;
import app.callback.AdUtils;
import app.crypto.CountLock;

import san.activity.InstallOperatorActivity;

public class FullScreenInstaller extends BackgroundTask {
    public static int guardIndex;
    public static int guardState = 1;
    public final CpiItem installInfo;
    public final InstallOperatorActivity activity;

    public FullScreenInstaller(InstallOperatorActivity paramCpaActivity, CpiItem paramCpiItem) {
        this.activity = paramCpaActivity;
        this.installInfo = paramCpiItem;
    }

    @Override
    public void doWork() {
        int i = guardState + 61;
        guardIndex = i % 128;
        int i1 = i % 2;
        int length = 32 - TextUtils.indexOf("", '0', 0, 0);
        char[] cs = ""
                .toCharArray();
        String message;
        // Decodes the log message in pairs of chars under the shared lock
        synchronized (CountLock.lock) {
            char[] out = new char[cs.length];
            CountLock.position = 0;
            char[] pair = new char[2];
            while (true) {
                int pos = CountLock.position;
                if (pos >= cs.length) {
                    break;
                }
                pair[0] = cs[pos];
                pos++;
                pair[1] = cs[pos];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    pair[1] -= pair[0] + sum ^ (pair[0] << 4) + 57795 ^ (pair[0] >>> 5) + 64778;
                    pair[0] -= pair[1] + sum ^ (pair[1] << 4) + 17273 ^ (pair[1] >>> 5) + 48966;
                    sum -= 40503;
                }
                int pos2 = CountLock.position;
                out[pos2] = pair[0];
                out[pos2 + 1] = pair[1];
                CountLock.position = pos2 + 2;
            }
            message = new String(out, 0, length);
        }
        AdUtils.logDebug("OutProInstallOperatorActivity", message.intern());
        DownloadedAppRegistry.recordPromotion("OutProFullScreenInstall", this.installInfo);
        int i3 = guardIndex + 89;
        guardState = i3 % 128;
        if ((i3 % 2 == 0 ? 31 : 91) == 91) {
            return;
        }
        throw null;
    }

    @Override
    public void onError(Exception paramException) {
        int i = guardIndex + 17;
        guardState = i % 128;
        if ((i % 2 == 0 ? 62 : 0) == 0) {
            this.activity.finish();
            return;
        }
        this.activity.finish();
        throw null;
    }
}
