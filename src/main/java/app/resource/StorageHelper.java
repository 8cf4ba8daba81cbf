package app.resource;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The device's storage volumes: the primary one, its path and whether the app may write it. */
public class StorageHelper {

    public static class StorageInfo {
        public final String path;
        public final boolean writable;

        public StorageInfo(String path, boolean writable) {
            this.path = path;
            this.writable = writable;
        }
    }

    public static StorageInfo getPrimaryVolume(Context context) {
        File root = Environment.getExternalStorageDirectory();
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return new StorageInfo(root.getAbsolutePath(), mounted && root.canWrite());
    }
}
