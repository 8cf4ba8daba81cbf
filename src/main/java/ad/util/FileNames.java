package ad.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** File name and storage helpers. */
public class FileNames {

    /** The storage the SDK downloads to: the primary external storage, else the app's files. */
    public static String getStoragePath(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                return root.getAbsolutePath();
            }
        }
        return context == null ? null : context.getFilesDir().getAbsolutePath();
    }

    /** Free bytes on the storage holding path, 0 when it cannot be read. */
    public static long getAvailableSpace(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }

    /** The app's data folder on the storage rooted at root ({root}/Android/data/{package}). */
    public static File getAppDataDir(Context context, String root) {
        return new File(new File(new File(root, "Android"), "data"), context.getPackageName());
    }

    /** The extension of a file name, without the dot; "" when there is none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf(File.separatorChar);
        return dot > slash ? name.substring(dot + 1) : "";
    }

    /** The file name without its extension. */
    public static String getBaseName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf(File.separatorChar);
        return dot > slash ? name.substring(0, dot) : name;
    }

    /** Deletes a file or a directory with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** A name safe to use for a file or an install session: letters, digits, '.', '-', '_'. */
    public static String toSafeName(String name) {
        return name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
