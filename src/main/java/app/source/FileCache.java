/*
 * Resolves and memoizes an app-specific directory on external storage, and maps URLs or paths to
 * file names inside it. getCacheDirPath fills the shared static cacheDirPath on its first success,
 * and getCacheDirectory, getCacheFile and hasCachedFile all build on it. getCacheFile and
 * hasCachedFile derive a name the same way, so they must stay in step.
 */
package app.source;

import android.os.Environment;
import android.text.TextUtils;

import ad.util.AppContext;
import app.resource.AdResource;

public class FileCache {
	// "none" marks that the cache directory could not be resolved
	public static String cacheDirPath = "";

	/**
	 * Double-checked: the fast path avoids locking once a path or the "none" marker is set, and
	 * the synchronized block rechecks both under the class lock.
	 */
	public static String getCacheDirPath() {
            if ("none".equals(cacheDirPath)) {
                return "";
            }
            if (!TextUtils.isEmpty(cacheDirPath)) {
                return cacheDirPath;
            }
            synchronized (FileCache.class) {
                if ("none".equals(cacheDirPath)) {
                    return "";
                }
                if (!TextUtils.isEmpty(cacheDirPath)) {
                    return cacheDirPath;
                }
                try {
                    // When an unmounted card is removable and not emulated, the still-empty value
                    // is returned without setting "none", so a later call tries again.
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable() && !Environment.isExternalStorageEmulated()) {
                        return cacheDirPath;
                    }
                    // The app's external files directory is preferred; otherwise the
                    // Android/data/<package>/files path under external storage is used, but only
                    // if it already exists.
                    if (AppContext.context.getExternalFilesDir("") != null) {
                        cacheDirPath = AppContext.context.getExternalFilesDir("").getAbsolutePath();
                    }else {
                        String sDPath = getExternalStoragePath();
                        if (!TextUtils.isEmpty(sDPath)) {
                            AdResource storePath = AdResource.of(sDPath + "/Android/data/" + AppContext.context.getPackageName() + "/files/");
                            if (storePath.exists()) {
                                cacheDirPath = storePath.getAbsolutePath() + "";
                            }
                        }
                    }
                    return cacheDirPath;
                } catch (Exception e) {
                    // Any exception is cached as "none", so later calls return "" without
                    // retrying.
                    cacheDirPath = "none";
                    return "";
                }
            }
	}

	 public static AdResource getCacheFile(String cachePath) {
		 if (cachePath == null) {
			 return null;
		 }
		 AdResource dirf = getCacheDirectory();
		 if (!dirf.exists()) {
			 dirf.mkdirs();
		 }
		 String suffix = "";
		 // The name is the hash code of the whole path plus the extension of its last segment. For
		 // example, ".../a/b.png" gives hashCode + ".png", and a last segment without a dot gets
		 // no extension. A negative hash code keeps its minus sign.
		 String url = cachePath.substring(cachePath.lastIndexOf("/"));
		 if (url.contains(".")) {
			 suffix = url.substring(url.lastIndexOf("."));
		 }
		 return AdResource.create(dirf, cachePath.hashCode() + suffix);
	}

    public static AdResource getCacheDirectory() {
        String dirPath = getCacheDirPath();
        AdResource dirFile = AdResource.of(dirPath);
        return dirFile;
    }

	public static String getExternalStoragePath() {
        String sdPath = "";
        try {
            // Returns "" when external storage is not mounted or when querying it throws.
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                sdCardExist = Environment.getExternalStorageState().equals(
                        android.os.Environment.MEDIA_MOUNTED);
            }
            if (sdCardExist) {
                sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Exception e) {}
        return sdPath;
    }

	public static boolean hasCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            AdResource dirf = getCacheDirectory();
            if (!dirf.exists()) {
                dirf.mkdirs();
            }
            String suffix = "";
            String uid = url.substring(url.lastIndexOf("/"));
            if (uid.contains(".")) {
                suffix = uid.substring(uid.lastIndexOf("."));
            }
            // Uses the same naming rule as getCacheFile, so true means a file under that name
            // exists in the cache directory.
            AdResource fullName = AdResource.create(dirf, url.hashCode() + suffix);
            if (fullName != null && fullName.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
