/*
 * Reports the external storage root's absolute path, and whether it can be written, in a fresh
 * StorageInfo on each call.
 */
package app.resource;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The device's primary storage volume. */
public class StorageHelper {

    public static class StorageInfo {
        public String path;
        public boolean writable;
    }

    public static StorageInfo getPrimaryVolume(Context context) {
        StorageInfo info = new StorageInfo();
        File root = Environment.getExternalStorageDirectory();
        info.path = root.getAbsolutePath();
        // Both tests must pass: the volume must be mounted read-write and the root must pass
        // canWrite.
        info.writable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && root.canWrite();
        return info;
    }
}
