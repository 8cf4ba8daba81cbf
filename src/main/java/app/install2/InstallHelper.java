/*
 * Writes a downloaded app's base APK and any split APKs into one package-installer session, then
 * commits it. Before the session starts, the matching download record gets notes on the install
 * portal, the enabled flag and the record id. prepareInstall returns as soon as commit is called.
 * The install outcome arrives later as a broadcast to ResultReceiver, which opens the system
 * confirmation screen when the user must approve.
 */
package app.install2;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ad.info.AdInfo;
import ad.record.AdRecord;
import ad.record.AdRecordStore;
import ad.util.AppContext;
import ads.download.CpiItem;

/**
 * Hands a downloaded app (its APK and split APKs) to the package installer in one session, and
 * notes on the app's download record where the install came from.
 */
public class InstallHelper {

    /**
     * The result intent targets ResultReceiver by class, so this action labels the broadcast
     * rather than routing it.
     */
    public static final String ACTION_INSTALL_RESULT = "san.action.INSTALL_RESULT";

    /** Starts the install of item; returns the installer session id, or -1. */
    public static int prepareInstall(CpiItem item, String portal, boolean enabled, AdRecord record) {
        // A null item, an empty path or a missing file returns -1 before any record or installer
        // session is touched.
        if (item == null || TextUtils.isEmpty(item.path) || !new File(item.path).exists()) {
            return -1;
        }
        Context context = AppContext.context;
        AdRecordStore store = AdRecordStore.getInstance(context);
        // If no record matches the package and url extra, the install still goes ahead, just
        // without the notes.
        AdInfo info = store.findAdInfo(item.packageName, item.getExtra("url"));
        if (info != null) {
            info.putExtra("install_portal", portal);
            info.putExtra("si_az_enable", String.valueOf(enabled));
            if (record != null) {
                info.recordId = record.recordId;
            }
            store.saveRecord(info);
        }
        // The base APK goes first, then the splits in list order. All of them go into the same
        // session, so they install as one app.
        List<String> apks = new ArrayList<>();
        apks.add(item.path);
        if (item.splits != null) {
            apks.addAll(item.splits);
        }
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        // Stays -1 until createSession succeeds, so the catch abandons only a session that really
        // exists.
        int sessionId = -1;
        try {
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(item.packageName);
            sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                for (String path : apks) {
                    File apk = new File(path);
                    // Each entry is named after its file and declares the file's length, so the
                    // installer knows the size before the bytes arrive.
                    try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                        byte[] buffer = new byte[65536];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                        // Flushes the written bytes to disk before the stream closes and the
                        // session is committed.
                        session.fsync(out);
                    }
                }
                Intent result = new Intent(context, ResultReceiver.class).setAction(ACTION_INSTALL_RESULT).putExtra("pkg", item.packageName);
                // Using the session id as the request code gives each install its own pending
                // intent, so FLAG_UPDATE_CURRENT cannot overwrite another install's pkg extra. The
                // intent must be mutable because the installer adds the status extras.
                PendingIntent sender = PendingIntent.getBroadcast(context, sessionId, result,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(sender.getIntentSender());
            }
            return sessionId;
        } catch (Exception e) {
            if (sessionId != -1) {
                // Discards the partly written session after any failure, so no half-filled session
                // is left behind.
                installer.abandonSession(sessionId);
            }
            return -1;
        }
    }

    /** Shows the installer's confirmation when it asks for one. */
    public static class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status reads as failure. Only a pending-user-action answer leads to
            // anything, and success or failure is otherwise ignored here.
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    // Needed because a receiver's context is not an activity and cannot start one
                    // without a new task.
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirm);
                }
            }
        }
    }
}
