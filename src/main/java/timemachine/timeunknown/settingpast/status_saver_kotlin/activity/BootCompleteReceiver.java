/*
 * On each broadcast with a non-null context, the receiver has its stateless companion scan a fixed
 * hidden folder under external storage. The companion counts the regular files there whose paths
 * don't end in "nomedia". The scan runs synchronously inside onReceive.
 */
package timemachine.timeunknown.settingpast.status_saver_kotlin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

public final class BootCompleteReceiver extends BroadcastReceiver {
    /**
     * Single shared instance built through the marker constructor with null; it has no fields, so
     * calls don't depend on order.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        // Counts the status files (excluding "nomedia" entries); the count is not used.
        public final void countStatuses(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The folder path is the external storage root plus a fixed suffix; if that folder is
            // absent, exists() is false and nothing happens.
            String storagePath = Environment.getExternalStorageDirectory().toString();
            Intrinsics.checkExpressionValueIsNotNull(storagePath, "Environment.getExternalS\u2026ageDirectory().toString()");
            File file = new File(storagePath + "/WhatsApp/Media/.Statuses");
            if (file.exists()) {
                // listFiles gives null when the path can't be listed as a directory.
                File[] listFiles = file.listFiles();
                ArrayList<File> list = null;
                if (listFiles != null) {
                    list = new ArrayList<>();
                    for (File next : listFiles) {
                        Intrinsics.checkExpressionValueIsNotNull(next, "it");
                        boolean keep = false;
                        // Directories are skipped, and the suffix test is case-sensitive; entries
                        // "a.jpg", ".nomedia" and a subfolder "sub" leave a list of one.
                        if (next.isFile()) {
                            String path = next.getPath();
                            Intrinsics.checkExpressionValueIsNotNull(path, "it.path");
                            if (!StringsKt.endsWith(path, "nomedia", false)) {
                                keep = true;
                            }
                        }
                        if (keep) {
                            list.add(next);
                        }
                    }
                }
                // num is null only when list stayed null.
                Integer num = list != null ? Integer.valueOf(list.size()) : null;
                if (num != null) {
                    num.intValue();
                    return;
                }
                // If listFiles returned null, list stays null and the method returns quietly.
                if (list == null) {
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context skips the scan, since countStatuses rejects null through its parameter
        // check.
        if (context != null) {
            Companion.countStatuses(context);
        }
    }
}
