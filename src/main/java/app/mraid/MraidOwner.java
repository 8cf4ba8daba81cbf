package app.mraid;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The page that downloads start from (ApkDownloadTask, AttachmentDownloadTask): its portal, which
 * also names the folder its files go to, and how files are named and grouped there.
 */
public class MraidOwner {
  public final String baseDir;

  public MraidOwner(String baseDir) {
    this.baseDir = baseDir;
  }

  public static String getBaseDir(MraidOwner owner) {
    return owner == null || TextUtils.isEmpty(owner.baseDir) ? "web" : owner.baseDir;
  }

  /** The folder of a downloaded file by its MIME type. */
  public static String getMimeFolder(String mimeType) {
    if (mimeType == null) {
      return "other";
    }
    if (mimeType.startsWith("image/")) {
      return "image";
    }
    if (mimeType.startsWith("video/")) {
      return "video";
    }
    if (mimeType.startsWith("audio/")) {
      return "audio";
    }
    return "other";
  }

  /** The APK's file name: the url's last path segment, ending in .apk. */
  public String getApkName(String url) {
    String name = url == null ? null : Uri.parse(url).getLastPathSegment();
    if (TextUtils.isEmpty(name)) {
      name = String.valueOf(Math.abs(String.valueOf(url).hashCode()));
    }
    return name.endsWith(".apk") ? name : name + ".apk";
  }
}
